/*
 * Drives the service layer end to end. A Retrofit built on ApiCallAdapterFactory and
 * GsonConverterFactory talks to a MockWebServer, and each test reads the server's queued replies
 * back through one of Service's return forms. The tests pin down how each form treats error
 * statuses, which bodies are unwrapped from "data" and which are read whole, and that a WEBVIEW
 * method sends nothing. They also check that a body that fails to bind is logged and rethrown, and
 * which types the factory refuses.
 */
package app.api

import android.util.Log
import app.api.call.adapter.ApiCallAdapterFactory
import app.api.convert.gson.GsonConverterFactory
import app.api.options.ApiOptions
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.paging.Pageable
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

// Robolectric hosts the test for Logger's writes to Android's log.
@RunWith(RobolectricTestRunner::class)
class ServiceCallTest {
    data class Foo(val name: String)

    class Page(val data: List<Foo>, val paging: Any): Pageable

    interface Service {
        @GET("foo") fun body(): ApiCall<Foo>
        @GET("foo") fun response(): ApiCall<Response<Foo>>
        @GET("foo") fun result(): ApiCall<Result<Foo>>
        @POST("foo") fun post(@Body foo: Foo): ApiCall<Foo>
        @GET("page") fun page(): ApiCall<Page>
        @GET("list") fun list(): ApiCall<List<Foo>>
        @WEBVIEW(Host.API) @GET("pages/{id}") fun page(@Path("id") id: Int, @Query("tab") tab: String): WebViewRequest
    }

    /**
     * The rule starts the server before each test and shuts it down after it, so each test gets an
     * empty queue of replies.
     */
    @get:Rule val server = MockWebServer()

    /**
     * Built lazily on first use inside a test, which is after the rule has run.
     */
    private val retrofit by lazy {
        Retrofit.Builder().baseUrl(server.url("/"))
            .addCallAdapterFactory(ApiCallAdapterFactory(ApiOptions()))
            .addConverterFactory(GsonConverterFactory())
            .build()
    }
    private val service by lazy { retrofit.create(Service::class.java) }

    /**
     * MockWebServer hands out queued replies in order, one per request, so each reply has to be
     * queued before the call that consumes it.
     */
    private fun reply(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /**
     * A 200 body wrapped in "data" comes back as the bare Foo, and a 500 throws an HttpException
     * that carries the status code.
     */
    @Test fun bodyFormReadsDataAndThrowsOnErrorStatus() {
        reply("""{"data": {"name": "a"}}""")
        assertEquals(Foo("a"), service.body().execute())
        reply("{}", 500)
        assertEquals(500, assertThrows(HttpException::class.java) { service.body().execute() }.code())
    }

    /**
     * The Response form does not throw on 404; the status is read off the returned Response
     * instead.
     */
    @Test fun responseFormKeepsErrorStatuses() {
        reply("""{"data": {"name": "a"}}""")
        assertEquals(Foo("a"), service.response().execute().body())
        reply("{}", 404)
        assertEquals(404, service.response().execute().code())
    }

    /**
     * The Result form does not throw on an error status: the 500's HttpException is held in a
     * failed Result.
     */
    @Test fun resultFormHoldsBodyOrError() {
        reply("""{"data": {"name": "a"}}""")
        assertEquals(Result.success(Foo("a")), service.result().execute())
        reply("{}", 500)
        assertTrue(service.result().execute().exceptionOrNull() is HttpException)
    }

    /**
     * Host.API is a single enum instance, so this header stays set for any later test in the same
     * process. A requestCount of 0 shows that the URL is built from the path and query values
     * without calling the server.
     */
    @Test fun webViewRequestHasUrlAndHostHeadersAndSendsNothing() {
        Host.API.apiCallSupporter.headers["Authorization"] = "token"
        val request = service.page(3, "info")
        assertEquals(server.url("/pages/3?tab=info").toString(), request.url)
        assertEquals(mapOf("Authorization" to "token"), request.header)
        assertEquals(0, server.requestCount)
    }

    /**
     * The "é" makes the body's encoding visible: it must arrive as UTF-8.
     */
    @Test fun bodyIsSentAsUtf8Json() {
        reply("""{"data": {"name": "b"}}""")
        service.post(Foo("é")).execute()
        val request = server.takeRequest()
        assertEquals("application/json; charset=UTF-8", request.getHeader("Content-Type"))
        assertEquals("""{"name":"é"}""", request.body.readUtf8())
    }

    /**
     * Three shapes are read without unwrapping: an object lacking "data", a Pageable whose data
     * and paging fields belong to the type itself, and a top-level array.
     */
    @Test fun objectsWithoutDataPageablesAndArraysAreReadWhole() {
        reply("""{"name": "c"}""")
        assertEquals(Foo("c"), service.body().execute())
        reply("""{"data": [{"name": "d"}], "paging": {"next": "e"}}""")
        assertEquals(listOf(Foo("d")), service.page().execute().data)
        reply("""[{"name": "f"}]""")
        assertEquals(listOf(Foo("f")), service.list().execute())
    }

    /**
     * "name" holds an array where Foo expects a string, so Gson fails. The converter must log that
     * same exception object at error level under its tag and then let it propagate.
     */
    @Test fun unboundBodyIsLoggedAndRethrown() {
        reply("""{"data": {"name": ["not", "a", "string"]}}""")
        val error = assertThrows(JsonSyntaxException::class.java) { service.body().execute() }
        val log = ShadowLog.getLogsForTag("MootApiResponseBodyConverter")
        assertFalse(log.isEmpty())
        assertTrue(log.all { it.type == Log.ERROR && it.throwable === error })
    }

    /**
     * With an empty annotations array, both a bare ApiCall and a WebViewRequest without WEBVIEW
     * are refused as lacking a generic type. An ApiCall of a raw Result or raw Response is refused
     * for its missing parameter.
     */
    @Test fun factoryRefusesRawTypesAndWebViewRequestWithoutWebView() {
        val factory = ApiCallAdapterFactory(ApiOptions())
        val apiCallOf = { type: Class<*> -> TypeToken.getParameterized(ApiCall::class.java, type).type }
        for ((type, message) in listOf(
            ApiCall::class.java to "ApiCall must have generic type",
            WebViewRequest::class.java to "ApiCall must have generic type",
            apiCallOf(Result::class.java) to "Result must be parameterized",
            apiCallOf(Response::class.java) to "Response must be parameterized",
        )) {
            val error = assertThrows(IllegalStateException::class.java) { factory.get(type, emptyArray(), retrofit) }
            // Only the message prefix is compared, and the message is passed as the assertion text
            // so that a mismatch shows it.
            assertTrue(error.message!!, error.message!!.startsWith(message))
        }
    }
}
