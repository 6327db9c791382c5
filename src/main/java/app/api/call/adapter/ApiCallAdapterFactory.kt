/*
 * Picks a call adapter for a service method from its declared return type. WebViewRequest methods
 * with a WEBVIEW annotation get a WebViewCallAdapter. ApiCall methods are unwrapped to find the
 * body type and flags for an ApiCallAdapter. Every ApiCallAdapter it creates gets the same options
 * instance.
 */
package app.api.call.adapter

import app.api.ApiCall
import app.api.WebViewRequest
import app.api.options.ApiOptions
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit

class ApiCallAdapterFactory(
    private val options: ApiOptions,
): CallAdapter.Factory() {
    companion object {}

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        val containerType = getRawType(returnType)
        // Returning null lets Retrofit try its other factories for any other return type.
        if (containerType != ApiCall::class.java && containerType != WebViewRequest::class.java) return null

        if (containerType == WebViewRequest::class.java) {
            val webview = annotations.filterIsInstance<WEBVIEW>().firstOrNull()
            // A WebViewRequest method without WEBVIEW falls through and is handled like an ApiCall
            // below.
            if (webview != null) {
                return WebViewCallAdapter<Any>(WebViewRequest::class.java, webview.value)
            }
        }

        check(returnType is ParameterizedType) { "ApiCall must have generic type (e.g., ApiCall<ResponseBody>)" }
        // For ApiCall<Response<Foo>>, responseType here is Response<Foo>, and the when below peels
        // it down to Foo.
        var responseType = getParameterUpperBound(0, returnType)

        val rawResponseType = getRawType(responseType)
        val isCallResult: Boolean
        val isBaseResponse: Boolean

        // Result<T> and Response<T> are unwrapped to T
        when (rawResponseType) {
            Result::class.java -> {
                check(responseType is ParameterizedType) { "Result must be parameterized as Result<Foo> or Result<? extends Foo>" }
                responseType = getParameterUpperBound(0, responseType)
                isCallResult = true
                isBaseResponse = false
            }
            Response::class.java -> {
                check(responseType is ParameterizedType) { "Response must be parameterized as Response<Foo> or Response<? extends Foo>" }
                responseType = getParameterUpperBound(0, responseType)
                isCallResult =false
                isBaseResponse = false
            }
            else -> {
                // Any other type is decoded directly and flagged as a base response.
                isCallResult = false
                isBaseResponse = true
            }
        }

        return ApiCallAdapter<Any>(responseType, isCallResult, isBaseResponse, options)
    }
}
