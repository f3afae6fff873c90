/*
 * Callback that ignores its string argument and shows a fixed cover-failure toast.
 */
package com.example.other.chat.detail

import com.example.config.ToastUtils

private val CoverFailedToastLambda: (String) -> Unit = {
    ToastUtils.postToast("get cover failed")
}
