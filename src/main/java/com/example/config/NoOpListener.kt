package com.example.config

/**
 * A listener object whose invocation does nothing. It holds no state and can be shared freely.
 */
object NoOpListener : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
