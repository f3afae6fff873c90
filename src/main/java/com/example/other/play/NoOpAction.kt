package com.example.other.play

/**
 * Callback with nothing to do; invoking it has no effect.
 * Shared callback whose invocation has no effect; passed to the girl popup.
 */
internal object NoOpAction : () -> Unit {
    private fun noOp() {
        // No-op
    }

    override fun invoke() {
        noOp()
    }
}
