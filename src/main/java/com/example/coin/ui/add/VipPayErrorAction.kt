/*
 * A callback taking no arguments; invoking it has no effect.
 */
package com.example.coin.ui.add

internal object VipPayErrorAction : () -> Unit {
    override fun invoke() {
        // 错误时不做任何处理
    }
}
