/*
 * Zero-argument action that does nothing, passed where a popup requires a callback.
 */
package com.example.other.chat.detail

object NoOpActionW : Function0<Unit> {
    override fun invoke() {}
}
