package com.example.config

/**
 * Stateless callback; invoking it does nothing, so one instance serves every caller.
 * The warning's dismiss action. Invoking it does nothing.
 */
object NoOpCallback : () -> Unit {
    fun doNothing() {}
    override fun invoke() {
        // No operation
        doNothing()
    }
}
