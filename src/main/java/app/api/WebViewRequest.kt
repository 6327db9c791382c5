package app.api

/**
 * A page for a web view: its URL and the headers to load it with, as WebView.loadUrl takes them.
 */
data class WebViewRequest(val url: String, val header: Map<String, String>)
