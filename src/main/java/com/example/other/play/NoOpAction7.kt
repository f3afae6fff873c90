/*
 * Action that does nothing when invoked, for callers needing a callback.
 */
package com.example.other.play

class NoOpAction7 : Function0<Unit> {
    override fun invoke() {
        // No-op
    }
}
