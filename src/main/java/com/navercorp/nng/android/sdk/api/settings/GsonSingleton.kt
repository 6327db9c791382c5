/*
 * Builds two lenient Gson instances that share the enum adapter factory and the map deserializer,
 * each adding its own handler: one for FeedContent and one for BannerResponse. When a target type
 * is Map<String, Any>, the JSON is routed through MapDeserializerDoubleAsIntFix, which walks the
 * tree recursively. Both instances are created once, on first use of the object.
 */
package com.navercorp.nng.android.sdk.api.settings

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent
import com.navercorp.nng.android.sdk.api.entity.community.FeedContentDeserializer
import java.lang.reflect.Type
import kotlin.math.ceil

object GsonSingleton {
    /**
     * The map adapter is matched by the exact type captured in the TypeToken, so it only applies
     * where that type is the declared target.
     */
    val feedGson: Gson = GsonBuilder().setLenient()
        .registerTypeAdapterFactory(EnumTypeAdapter.FACTORY)
        .registerTypeAdapter(object : TypeToken<Map<String, Any>>() {}.type, MapDeserializerDoubleAsIntFix())
        .registerTypeAdapter(FeedContent::class.java, FeedContentDeserializer())
        .create()

    val bannerGson: Gson = GsonBuilder().setLenient()
        .registerTypeAdapterFactory(EnumTypeAdapter.FACTORY)
        .registerTypeAdapter(BannerResponse::class.java, BannerResponse.BannerResponseCafeDeserializer())
        .registerTypeAdapter(object : TypeToken<Map<String, Any>>() {}.type, MapDeserializerDoubleAsIntFix())
        .create()

    /*
    Keeps whole numbers as Long instead of Double when deserializing Map type responses
     */
    class MapDeserializerDoubleAsIntFix : JsonDeserializer<Map<String, Any>> {
        // A JSON array or primitive at the top level converts to something that is not a map, and
        // this cast then throws.
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Map<String, Any>? {
            return convertJsonElement(json) as Map<String, Any>?
        }

        // Recurses depth first: each object becomes a LinkedTreeMap in key order, each array
        // becomes a List, and anything that is not an array, object or primitive becomes null. For
        // example, {"a":[1,2.5]} gives {a=[1L, 2.5]}.
        fun convertJsonElement(jsonElement: JsonElement): Any? =
            if (jsonElement.isJsonArray) jsonElement.asJsonArray.map { convertJsonElement(it) }
            else if (jsonElement.isJsonObject) jsonElement.asJsonObject
                .entrySet().associateTo(LinkedTreeMap<String, Any?>()) { it.key to convertJsonElement(it.value) }
            else if (jsonElement.isJsonPrimitive)
                jsonElement.asJsonPrimitive.run {
                    // Strings are tested before numbers, so a quoted "5" stays a String.
                    if (isBoolean) asBoolean
                    else if (isString) asString
                    else if (isNumber) asNumber.run {
                        // Whole numbers become Long, others stay Double: 3.0 is its own ceil and
                        // gives 3L, while 2.5 and -2.5 are not, so they stay as they are.
                        if (ceil(toDouble()) == toDouble()) toLong() else toDouble()
                    }
                    else null
                }
            else null
    }
}
