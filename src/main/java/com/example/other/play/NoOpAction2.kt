package com.example.other.play

/**
 * Callback with nothing to do; invoking it has no effect.
 * Second callback with no effect, passed alongside NoOpAction to the popup.
 */
internal object NoOpAction2 : () -> Unit {
    private fun noOp() {
        // No-op
    }

    override fun invoke() {
        noOp()
    }
}
