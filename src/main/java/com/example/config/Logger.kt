package com.example.config

import android.util.Log

/**
 * The app's log: each level goes to android.util.Log under the caller's tag. AppLogger and
 * LogUtil are the same log under the names some files use.
 */
object Logger {

    fun log(tag: String?, msg: String?) {
        Log.d(tag ?: "", msg ?: "")
    }

    fun d(tag: String?, msg: String?) = log(tag, msg)

    fun debug(tag: String?, msg: String?) = log(tag, msg)

    fun verbose(tag: String?, msg: String?) {
        Log.v(tag ?: "", msg ?: "")
    }

    fun i(tag: String?, msg: String?) {
        Log.i(tag ?: "", msg ?: "")
    }

    fun info(tag: String?, msg: String?) = i(tag, msg)

    fun warn(tag: String?, msg: String?) {
        Log.w(tag ?: "", msg ?: "")
    }

    fun e(tag: String?, msg: String?, tr: Throwable? = null) {
        Log.e(tag ?: "", msg ?: "", tr)
    }

    fun error(tag: String?, msg: String?, tr: Throwable? = null) = e(tag, msg, tr)

    fun logError(tag: String?, msg: String?, tr: Throwable? = null) = e(tag, msg, tr)

    fun exception(tag: String?, msg: String?, tr: Throwable? = null) = e(tag, msg, tr)
}

typealias AppLogger = Logger

typealias LogUtil = Logger
