package com.example.config.config

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs tasks in order on a small pool of named threads. A pool thread left idle for
 * [keepAliveMillis] ends; a new one starts with the next task.
 */
class TaskExecutor(threads: Int, keepAliveMillis: Long, private val threadName: String) {

    private val pool = ThreadPoolExecutor(
        threads, threads, keepAliveMillis, TimeUnit.MILLISECONDS, LinkedBlockingQueue()
    ) { runnable -> Thread(runnable, threadName).apply { isDaemon = true } }.apply {
        allowCoreThreadTimeOut(true)
    }

    fun execute(task: Runnable) {
        pool.execute(task)
    }
}
