package com.example.config.config

/**
 * Four task states. Each value equals its property name, in camel case as written.
 */
object TaskStatus {
    val finished: String get() = "finished"
    val received: String get() = "received"
    val unStarted: String get() = "unStarted"
    val unFinished: String get() = "unFinished"
}
