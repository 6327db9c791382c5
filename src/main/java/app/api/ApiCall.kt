/*
 * A service call made by ApiCallAdapter. execute() runs it and returns what the service method
 * declared: the body, the Retrofit Response, or a Result of the body.
 */
package app.api

import app.api.options.ApiOptions
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

class ApiCall<T: Any>(
    private val call: Call<T>,
    private val isBaseResponse: Boolean,
    private val isCallResult: Boolean,
    val options: ApiOptions,
) {
    @Suppress("UNCHECKED_CAST")
    fun execute(): T = when {
        isCallResult -> runCatching { body(call.execute()) } as T
        isBaseResponse -> body(call.execute()) as T
        else -> call.execute() as T
    }

    // An error status throws, as Retrofit does for its own body calls.
    private fun body(response: Response<T>): T? =
        if (response.isSuccessful) response.body() else throw HttpException(response)
}
