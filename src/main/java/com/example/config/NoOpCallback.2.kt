package com.example.config

/**
 * The warning's dismiss action. Invoking it does nothing.
 */
object NoOpCallback:()->Unit {
    fun doNothing() {}
    override fun invoke() {
        doNothing()
    }
}
