package com.example.config

/**
 * Stateless callback; invoking it does nothing, so one instance serves every caller.
 */
object NoOpCallback : () -> Unit {
    override fun invoke() {
        // No operation
    }
}
