package com.example.config

/**
 * A no-argument action that does nothing. The object keeps no state, so every caller can reuse it.
 */
object NoOpRunnable : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
