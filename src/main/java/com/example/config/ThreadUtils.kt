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

    /** Runs [task] on the main thread: at once when already there, else posted. */
    fun runOnMainThread(task: Runnable) {
        if (isMainThread()) task.run() else handler.post(task)
    }

    fun runOnUiThread(task: Runnable) = runOnMainThread(task)

    fun runOnMain(task: Runnable) = runOnMainThread(task)

    /** Always posts [task] to the main thread, to run after the current message. */
    fun post(task: Runnable) {
        handler.post(task)
    }

    fun postOnMainThread(task: Runnable) = post(task)

    fun postDelayed(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    fun runDelayed(task: Runnable, delayMillis: Long) = postDelayed(task, delayMillis)

    fun runOnMainDelayed(task: Runnable, delayMillis: Long) = postDelayed(task, delayMillis)

    fun remove(task: Runnable?) {
        if (task != null) handler.removeCallbacks(task)
    }

    fun removeCallback(task: Runnable?) = remove(task)

    fun removeCallbacks(task: Runnable?) = remove(task)

    /** Drops every task still waiting for the main thread. */
    fun cancelAll() {
        handler.removeCallbacksAndMessages(null)
    }

    /** Runs [task] on the background pool. */
    fun execute(task: Runnable) {
        background.execute(task)
    }

    fun runInBackground(task: Runnable) = execute(task)

    fun runOnBackground(task: Runnable) = execute(task)

    fun postOnWorker(task: Runnable) = execute(task)
}

typealias MainThreads = ThreadUtils

typealias MainHandler = ThreadUtils

typealias UiHandler = ThreadUtils

typealias HandlerUtil = ThreadUtils
