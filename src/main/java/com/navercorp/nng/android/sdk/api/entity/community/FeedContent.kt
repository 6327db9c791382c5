package com.navercorp.nng.android.sdk.api.entity.community

/**
 * One block of a community feed post; FeedContentDeserializer picks the subclass from its type.
 */
sealed class FeedContent {
    data class Text(val text: String): FeedContent()

    data class Image(val url: String): FeedContent()
}
