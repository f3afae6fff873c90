/*
 * A singleton no-argument function whose invoke returns at once, doing nothing.
 */
package com.example.other.liveroom

object EmptyAction12 : () -> Unit {
    override fun invoke() {}
}
