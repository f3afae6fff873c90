package com.example.config

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs work on the main thread (through one main-looper Handler) or on a shared background pool.
 * MainThreads, MainHandler, UiHandler and HandlerUtil are the same helper under the names some
 * files use.
 */
object ThreadUtils {

    private val handler = Handler(Looper.getMainLooper())

    private val background: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "app-background").apply { isDaemon = true }
    }

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** Runs [runnable] on the main thread: at once when already there, else posted. */
    fun runOnMainThread(runnable: Runnable?) {
        runnable ?: return
        if (isMainThread()) runnable.run() else handler.post(runnable)
    }

    fun runOnUiThread(runnable: Runnable?) = runOnMainThread(runnable)

    fun runOnMain(runnable: Runnable?) = runOnMainThread(runnable)

    /** Always posts [runnable] to the main thread, to run after the current message. */
    fun post(runnable: Runnable?) {
        if (runnable != null) handler.post(runnable)
    }

    fun postOnMainThread(runnable: Runnable?) = post(runnable)

    fun postDelayed(runnable: Runnable?, delayMillis: Long) {
        if (runnable != null) handler.postDelayed(runnable, delayMillis)
    }

    fun runDelayed(runnable: Runnable?, delayMillis: Long) = postDelayed(runnable, delayMillis)

    fun runOnMainDelayed(runnable: Runnable?, delayMillis: Long) = postDelayed(runnable, delayMillis)

    fun remove(runnable: Runnable?) {
        if (runnable != null) handler.removeCallbacks(runnable)
    }

    fun removeCallback(runnable: Runnable?) = remove(runnable)

    fun removeCallbacks(runnable: Runnable?) = remove(runnable)

    /** Drops every task still waiting for the main thread. */
    fun cancelAll() {
        handler.removeCallbacksAndMessages(null)
    }

    /** Runs [runnable] on the background pool. */
    fun execute(runnable: Runnable?) {
        if (runnable != null) background.execute(runnable)
    }

    fun runInBackground(runnable: Runnable?) = execute(runnable)

    fun runOnBackground(runnable: Runnable?) = execute(runnable)

    fun postOnWorker(runnable: Runnable?) = execute(runnable)
}

typealias MainThreads = ThreadUtils

typealias MainHandler = ThreadUtils

typealias UiHandler = ThreadUtils

typealias HandlerUtil = ThreadUtils
