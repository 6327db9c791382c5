/*
 * The README's example: a service built on the library's factories for the base URL given on the
 * command line, called once in each return form, printing what comes back.
 */
package example

import app.api.ApiCall
import app.api.WebViewRequest
import app.api.call.adapter.ApiCallAdapterFactory
import app.api.convert.gson.GsonConverterFactory
import app.api.options.ApiOptions
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

data class Greeting(val text: String)

interface GreetingService {
    @POST("echo") fun greet(@Body greeting: Greeting): ApiCall<Greeting>
    @POST("echo") fun greetResponse(@Body greeting: Greeting): ApiCall<Response<Greeting>>
    /**
     * The server answers any path other than echo with 404, so this Result holds an HttpException
     * instead of a Greeting.
     */
    @POST("missing") fun greetResult(@Body greeting: Greeting): ApiCall<Result<Greeting>>
    @WEBVIEW(Host.API) @GET("echo") fun page(@Query("id") id: Int): WebViewRequest
}

fun main(args: Array<String>) {
    // args[0] is the base URL, and Retrofit rejects one whose path doesn't end in "/".
    val service = Retrofit.Builder().baseUrl(args[0])
        .addCallAdapterFactory(ApiCallAdapterFactory(ApiOptions()))
        .addConverterFactory(GsonConverterFactory())
        .build()
        .create(GreetingService::class.java)
    // Set before page(7) is called, because its WebViewRequest takes its header from Host.API.
    Host.API.apiCallSupporter.headers["Authorization"] = "Bearer example"
    // The echo reply wraps the sent JSON in "data", so the unwrapped Greeting is printed; "héllo"
    // shows that the body survives its UTF-8 round trip.
    println("ApiCall<Greeting>: " + service.greet(Greeting("héllo")).execute())
    val response = service.greetResponse(Greeting("hi")).execute()
    println("ApiCall<Response<Greeting>>: ${response.code()} ${response.body()}")
    // Prints a failed Result rather than throwing.
    println("ApiCall<Result<Greeting>>: " + service.greetResult(Greeting("lost")).execute())
    // Only builds the URL and headers; no request reaches the server.
    println("WebViewRequest: " + service.page(7))
}
