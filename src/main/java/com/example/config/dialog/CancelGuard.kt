package com.example.config.dialog

/**
 * 弹窗 cancel 的拦截判断
 */
interface CancelGuard {
    /**
     * 返回 false 时才进行 cancel 操作
     */
    fun canCancel(): Boolean
}
