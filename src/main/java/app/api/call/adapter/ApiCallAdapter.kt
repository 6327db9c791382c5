/*
 * Wraps each Retrofit call in an ApiCall that carries the flags chosen by the factory and the
 * shared options.
 */
package app.api.call.adapter

import app.api.ApiCall
import app.api.options.ApiOptions
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class ApiCallAdapter<T: Any>(
    private val responseType: Type,
    private val isCallResult: Boolean,
    private val isBaseResponse: Boolean,
    private val apiOptions: ApiOptions
) : CallAdapter<T, ApiCall<T>> {
    override fun responseType(): Type = responseType

    /**
     * A new ApiCall is made for each call, and the adapter itself holds no per-call state.
     */
    override fun adapt(call: Call<T>): ApiCall<T> = ApiCall(
        call = call,
        isBaseResponse = isBaseResponse,
        isCallResult = isCallResult,
        options = apiOptions,
    )
}
