/*
 * A shared no-op action: calling it does nothing and returns Unit.
 */
package com.example.other.author

internal object GuardGirlCancelAction : () -> Unit { override fun invoke() = Unit }
