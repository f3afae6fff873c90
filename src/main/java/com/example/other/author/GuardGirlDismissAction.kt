/*
 * A stateless no-op action passed to the guard girl popup; invoke does nothing.
 */
package com.example.other.author

internal object GuardGirlDismissAction : () -> Unit { override fun invoke() = Unit }
