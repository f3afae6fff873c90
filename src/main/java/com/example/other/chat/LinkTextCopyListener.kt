package com.example.other.chat

import com.example.config.ActivityTracker
import com.example.config.SystemUtil
import com.example.config.ToastUtils
import com.qmuiteam.qmui.widget.textview.QMUILinkTextView

/**
 * Both b and c toast and copy the url. A null url is ignored, and a does nothing.
 */
class LinkTextCopyListener : QMUILinkTextView.b {
    override fun a(url: String?) {
    }

    override fun b(url: String?) {
        url?.let {
            ToastUtils.postToast("copied $it")
            SystemUtil.copyToClipboard(it, ActivityTracker.appContext)
        }
    }

    override fun c(url: String?) {
        url?.let {
            ToastUtils.postToast("copied $it")
            SystemUtil.copyToClipboard(it, ActivityTracker.appContext)
        }
    }
}
