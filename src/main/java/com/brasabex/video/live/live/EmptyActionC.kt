/*
 * Exposes one shared no-op action through its companion instance; the private constructor blocks
 * other instances.
 */
package com.brasabex.video.live.live

internal class EmptyActionC private constructor() : () -> Unit {
    override fun invoke() = doAction()
    fun doAction() {}
    companion object {
        val instance: () -> Unit = EmptyActionC()
    }
}
