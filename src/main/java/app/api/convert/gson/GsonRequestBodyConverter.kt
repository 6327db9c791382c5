/*
 * Serializes a value into a UTF-8 JSON request body through the type adapter and an in-memory
 * buffer.
 */
package app.api.convert.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonWriter
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter

internal class GsonRequestBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
): Converter<T, RequestBody> {
    private companion object {
        /**
         * The media type declares the same UTF-8 charset that the writer uses.
         */
        val MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8")
        val UTF_8 = Charset.forName("UTF-8")
    }

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter: JsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the writer chain into the buffer, so reading the bytes before this could
        // miss characters still held in the writers.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }
}
