package com.example.config

import android.util.Log

/**
 * The app's log: each level goes to android.util.Log under the caller's tag. AppLogger and
 * LogUtil are the same log under the names some files use.
 */
object Logger {

    fun log(tag: String?, msg: String?, tr: Throwable? = null) {
        Log.d(tag ?: "", msg ?: "", tr)
    }

    fun d(tag: String?, msg: String?, tr: Throwable? = null) = log(tag, msg, tr)

    fun debug(tag: String?, msg: String?, tr: Throwable? = null) = log(tag, msg, tr)

    fun verbose(tag: String?, msg: String?, tr: Throwable? = null) {
        Log.v(tag ?: "", msg ?: "", tr)
    }

    fun i(tag: String?, msg: String?, tr: Throwable? = null) {
        Log.i(tag ?: "", msg ?: "", tr)
    }

    fun info(tag: String?, msg: String?, tr: Throwable? = null) = i(tag, msg, tr)

    fun warn(tag: String?, msg: String?, tr: Throwable? = null) {
        Log.w(tag ?: "", msg ?: "", tr)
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
