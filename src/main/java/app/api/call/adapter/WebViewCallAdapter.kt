/*
 * Turns a call into a WebViewRequest that holds the built request URL and the host's headers,
 * without executing the call.
 */
package app.api.call.adapter

import app.api.WebViewRequest
import com.navercorp.nng.android.sdk.api.Host
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class WebViewCallAdapter<T>(
    private val responseType: Type,
    private val host: Host,
) : CallAdapter<T, WebViewRequest> {
    override fun adapt(call: Call<T>): WebViewRequest {
        val url = call.request().url().toString()
        // Headers are built fresh on each adapt.
        val header = host.apiCallSupporter.buildHeaders()
        return WebViewRequest(url, header)
    }

    override fun responseType(): Type = responseType
}
