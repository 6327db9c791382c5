package com.navercorp.nng.android.sdk.api.entity.banner

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * The banners that the banner view shows, in order.
 */
class BannerResponse(val banners: List<Banner>) {
    class Banner(val imageUrl: String)

    /**
     * Reads the Cafe's form, a bare array of banners.
     */
    class BannerResponseCafeDeserializer: JsonDeserializer<BannerResponse> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext) =
            BannerResponse(json.asJsonArray.map { context.deserialize<Banner>(it, Banner::class.java) })
    }
}
