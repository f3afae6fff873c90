/*
 * Holds a single no-argument action whose invocation has no effect. It can be obtained only
 * through the companion instance, since construction is private.
 */
package com.brasabex.video.live.live

/**
 * Empty action.
 */
internal class EmptyActionF1 private constructor() : () -> Unit {
    override fun invoke() = doAction()
    fun doAction() {}
    companion object {
        val instance: () -> Unit = EmptyActionF1()
    }
}
