package com.example.other.play

/**
 * Shared callback whose invocation has no effect; passed to the girl popup.
 */
object NoOpAction : () -> Unit {
    private fun noOp() {
    }

    override fun invoke() {
        noOp()
    }
}
