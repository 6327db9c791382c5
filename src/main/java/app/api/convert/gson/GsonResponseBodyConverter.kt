/*
 * Decodes a response body as JSON and, for objects, reads from the data field unless the object
 * also has paging and the target is Pageable. Binding failures are logged and rethrown.
 */
package app.api.convert.gson

import app.common.logging.Logger
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.entity.paging.Pageable
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter

class GsonResponseBodyConverter<T>(
    private val gson: Gson,
    private val type: Type,
): Converter<ResponseBody, T> {
    private val logger = Logger.create("MootApiResponseBodyConverter")
    private val DATA_KEY = "data"
    private val PAGING_KEY = "paging"

    override fun convert(value: ResponseBody): T {
        return try {
            // Parsing up front lets the object's keys be checked before binding to the type.
            val jsonElement = JsonParser().parse(value.charStream())
            // Arrays and primitives bind directly, and only objects go through data unwrapping.
            if (!jsonElement.isJsonObject) gson.fromJson(jsonElement, type) else parseData(gson, jsonElement, type)
        } catch (e: Exception) {
            logger.log("JSONConverter::Type:$type" + "response:" + value, e)
            throw e
        } finally {
            // The body is closed whether parsing and binding succeed or throw.
            value.close()
        }
    }

    private fun <R> parseData(gson: Gson, value: JsonElement, type: Type): R {
        try {
            val json = value.asJsonObject
            // Pageable types are read from the whole object, others from the data field
            val src: JsonElement =
                if (!json.has(DATA_KEY)) {
                    json
                } else if (json.has(PAGING_KEY) && Pageable::class.java.isAssignableFrom(TypeToken.get(type).getRawType())) {
                    json
                } else {
                    json.get(DATA_KEY)
                }
            return gson.fromJson(src, type)
        } catch (e: Exception) {
            logger.log("JSONConverter::Type:$type" + "response:" + value, e)
            throw e
        }
    }
}
