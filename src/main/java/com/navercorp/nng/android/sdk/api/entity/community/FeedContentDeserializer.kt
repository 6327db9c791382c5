/*
 * Turns one JSON feed block into a FeedContent by reading its "type" string and passing the same
 * JSON back to the context as the matching subclass. Any other value, or a missing "type" (which
 * arrives as null), stops parsing with a JsonParseException.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Reads a feed block as the FeedContent subclass that its "type" names, "text" or "image".
 */
class FeedContentDeserializer: JsonDeserializer<FeedContent> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FeedContent =
        when (val type = json.asJsonObject.get("type")?.asString) {
            "text" -> context.deserialize(json, FeedContent.Text::class.java)
            "image" -> context.deserialize(json, FeedContent.Image::class.java)
            else -> throw JsonParseException("Unknown feed content type: $type")
        }
}
