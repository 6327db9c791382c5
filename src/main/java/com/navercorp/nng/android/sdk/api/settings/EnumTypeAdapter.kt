/*
 * Lets Gson read any enum leniently. FACTORY answers every enum type with an adapter holding that
 * enum's constants, and the adapter matches incoming strings against their names while ignoring
 * case, so an unmatched name gives null instead of an error.
 */
package com.navercorp.nng.android.sdk.api.settings

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads an enum constant by its name whatever the case, and null or an unknown name as null;
 * writes the name.
 */
class EnumTypeAdapter(private val constants: Array<out Enum<*>>): TypeAdapter<Enum<*>>() {
    companion object {
        /**
         * Returning null for a non-enum type lets Gson go on to the next factory.
         */
        val FACTORY = object : TypeAdapterFactory {
            @Suppress("UNCHECKED_CAST")
            override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
                val rawType = type.rawType
                if (!rawType.isEnum) return null
                return EnumTypeAdapter(rawType.enumConstants as Array<out Enum<*>>) as TypeAdapter<T>
            }
        }
    }

    override fun read(reader: JsonReader): Enum<*>? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val name = reader.nextString()
        // Example: "rEd" matches RED, while "blue" matches nothing and gives null. If two
        // constants differ only by case, the first declared one wins.
        return constants.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }

    override fun write(writer: JsonWriter, value: Enum<*>?) {
        writer.value(value?.name)
    }
}
