package com.example.config

/**
 * A task object that performs nothing when invoked. Being stateless, it can serve any caller.
 */
object NoOpTask : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
