/*
 * Failure handler for cover loading that ignores the reason and posts a fixed toast.
 */
package com.example.other.chat.detail

import com.example.config.ToastUtils

object CoverFailedHandler : (String) -> Unit {
    override fun invoke(reason: String) {
        ToastUtils.postToast("get cover failed")
    }
}
