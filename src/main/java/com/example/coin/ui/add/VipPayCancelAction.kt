/*
 * A callback taking no arguments; invoking it has no effect.
 */
package com.example.coin.ui.add

internal object VipPayCancelAction : () -> Unit {
    override fun invoke() {
        // 取消时不做任何处理
    }
}
