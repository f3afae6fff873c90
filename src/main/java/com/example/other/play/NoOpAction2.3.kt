package com.example.other.play

/**
 * Second callback with no effect, passed alongside NoOpAction to the popup.
 */
object NoOpAction2 : () -> Unit {
    private fun noOp() {
    }

    override fun invoke() {
        noOp()
    }
}
