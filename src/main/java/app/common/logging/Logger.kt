package app.common.logging

import android.util.Log

/**
 * Writes errors to Android's log under its tag.
 */
class Logger private constructor(private val tag: String) {
    companion object {
        fun create(tag: String) = Logger(tag)
    }

    fun log(message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
