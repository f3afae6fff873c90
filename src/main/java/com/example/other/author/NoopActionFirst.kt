/*
 * Zero-argument action that does nothing when invoked.
 */
package com.example.other.author

object NoopActionFirst : Function0<Unit> {
    override fun invoke() {

    }
}
