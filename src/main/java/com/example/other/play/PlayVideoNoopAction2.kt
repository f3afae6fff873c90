/*
 * Another no-argument callback that does nothing when invoked.
 */
package com.example.other.play

internal object PlayVideoNoopAction2 : () -> Unit {
    fun doNothing() {
    }

    override fun invoke() {
        doNothing()
    }
}
