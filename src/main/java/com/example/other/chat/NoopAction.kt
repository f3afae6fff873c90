/*
 * Shared no-argument callback that does nothing and returns Unit.
 */
package com.example.other.chat

internal object NoopAction : Function0<Unit> {
    override fun invoke() = Unit
}
