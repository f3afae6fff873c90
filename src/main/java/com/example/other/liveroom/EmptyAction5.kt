/*
 * A singleton no-argument function whose invoke returns at once, doing nothing.
 */
package com.example.other.liveroom

object EmptyAction5 : () -> Unit {
    override fun invoke() {}
}
