package com.brasabex.video.live.live

/**
 * Empty action.
 */
internal class EmptyActionK private constructor() : () -> Unit {
    override fun invoke() = doAction()
    fun doAction() {}
    companion object {
        val instance: () -> Unit = EmptyActionK()
    }
}
