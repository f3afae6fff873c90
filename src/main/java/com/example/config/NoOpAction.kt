package com.example.config

/**
 * A stateless action that does nothing when invoked, so one shared instance serves every caller.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
