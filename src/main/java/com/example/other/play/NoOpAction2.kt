package com.example.other.play

/**
 * Callback with nothing to do; invoking it has no effect.
 */
internal object NoOpAction2 : () -> Unit {
    override fun invoke() {}
}
