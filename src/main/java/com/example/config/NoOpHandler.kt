package com.example.config

/**
 * A stateless no-argument handler. Invoking it has no effect, so a single instance is reused.
 */
object NoOpHandler : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
