/*
 * Supplies Gson converters for request and response bodies, both backed by the shared feedGson
 * instance.
 */
package app.api.convert.gson

import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class GsonConverterFactory: Converter.Factory() {
    companion object {}

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        val gson = GsonSingleton.feedGson
        // The type adapter is looked up once per converter and reused for every value it writes.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        val gson = GsonSingleton.feedGson
        // The response side keeps only the Type, because decoding, including unwrapping the data
        // field, happens in GsonResponseBodyConverter.
        return GsonResponseBodyConverter<Any>(gson, type)
    }
}
