/*
 * A callback taking no arguments; invoking it has no effect.
 */
package com.example.coin.ui.add

internal object SkuCoinPayErrorAction : () -> Unit {
    override fun invoke() {}
}
