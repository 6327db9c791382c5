package com.navercorp.nng.android.sdk.api

/**
 * The hosts that the service methods talk to, each with the headers that the app puts on it.
 */
enum class Host {
    API;

    val apiCallSupporter = ApiCallSupporter()
}

class ApiCallSupporter {
    val headers = mutableMapOf<String, String>()

    fun buildHeaders(): Map<String, String> = headers.toMap()
}
