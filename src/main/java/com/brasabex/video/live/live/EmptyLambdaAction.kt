/*
 * Singleton no-argument action that does nothing when invoked.
 */
package com.brasabex.video.live.live

object EmptyLambdaAction : () -> Unit {
    override fun invoke() = doNothing()
    private fun doNothing() {}
}
