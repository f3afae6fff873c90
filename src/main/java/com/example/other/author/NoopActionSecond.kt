/*
 * Callable with no arguments; invoking it has no effect.
 */
package com.example.other.author

object NoopActionSecond : Function0<Unit> {
    override fun invoke() {

    }
}
