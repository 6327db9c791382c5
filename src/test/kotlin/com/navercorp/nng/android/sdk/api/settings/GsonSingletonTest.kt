/*
 * Pins down how the two shared Gson instances read JSON. feedGson turns whole numbers inside
 * untyped maps and lists into Long, matches enum names ignoring case, and picks FeedContent
 * subclasses by their "type" field. bannerGson reads a bare array into a BannerResponse.
 */
package com.navercorp.nng.android.sdk.api.settings

import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton.bannerGson
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton.feedGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class GsonSingletonTest {
    enum class Color { RED }

    class Paint(val color: Color?)

    @Test fun feedGsonKeepsWholeNumbersInMapsAsLong() {
        val map = feedGson.fromJson<Map<String, Any>>(
            """{"a": 1, "b": 2.5, "c": [3, {"d": 4.0}], "e": -2.5}""", object : TypeToken<Map<String, Any>>() {}.type)
        /**
         * 4.0 counts as whole and becomes 4L, while 2.5 and -2.5 stay Double; the cases reach into
         * a list and into a map nested in that list.
         */
        assertEquals(mapOf("a" to 1L, "b" to 2.5, "c" to listOf(3L, mapOf("d" to 4L)), "e" to -2.5), map)
    }

    @Test fun feedGsonReadsEnumsByNameWhateverTheCase() {
        assertEquals(Color.RED, feedGson.fromJson("""{"color": "rEd"}""", Paint::class.java).color)
        // An unknown name gives a null field rather than an exception.
        assertNull(feedGson.fromJson("""{"color": "blue"}""", Paint::class.java).color)
    }

    @Test fun feedGsonReadsFeedContentByType() {
        val blocks = feedGson.fromJson<List<FeedContent>>(
            """[{"type": "text", "text": "hi"}, {"type": "image", "url": "u"}]""", object : TypeToken<List<FeedContent>>() {}.type)
        assertEquals(listOf(FeedContent.Text("hi"), FeedContent.Image("u")), blocks)
        // A type with no matching subclass fails the whole parse.
        assertThrows(JsonParseException::class.java) { feedGson.fromJson("""{"type": "video"}""", FeedContent::class.java) }
    }

    @Test fun bannerGsonReadsTheCafesArray() {
        val response = bannerGson.fromJson("""[{"imageUrl": "a"}, {"imageUrl": "b"}]""", BannerResponse::class.java)
        assertEquals(listOf("a", "b"), response.banners.map { it.imageUrl })
    }
}
