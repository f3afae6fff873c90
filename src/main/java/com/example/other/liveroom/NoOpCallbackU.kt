/*
 * Callback whose invoke does nothing; one shared instance via the companion.
 */
package com.example.other.liveroom

class NoOpCallbackU private constructor() : () -> Unit {

    override fun invoke() {
        run()
    }

    private fun run() = Unit

    companion object {
        val instance = NoOpCallbackU()
    }
}
