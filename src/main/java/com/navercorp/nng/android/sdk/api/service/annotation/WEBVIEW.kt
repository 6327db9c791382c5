package com.navercorp.nng.android.sdk.api.service.annotation

import com.navercorp.nng.android.sdk.api.Host

/**
 * Marks a service method that returns a WebViewRequest for a page on the given host.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class WEBVIEW(val value: Host)
