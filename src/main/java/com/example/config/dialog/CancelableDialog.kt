/*
 * Cancel goes through only when a CancelGuard is set and its canCancel returns false; with no
 * guard set, cancel requests are ignored.
 */
package com.example.config.dialog

import android.app.Dialog
import android.content.Context

/**
 * 将cancel拦截 移交给 CancelGuard
 */
class CancelableDialog(cnotext: Context, theme: Int) : Dialog(cnotext, theme) {
    private var mGuard: CancelGuard? = null

    fun setGuard(guard: CancelGuard?) {
        mGuard = guard
    }

    override fun cancel() {
        // 仅在设置了 CancelGuard 且其返回 false 时才 cancel
        if (mGuard != null && !mGuard!!.canCancel()) {
            super.cancel()
        }
    }
}
