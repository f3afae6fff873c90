package com.example.other.chat

import com.example.config.ActivityTracker
import com.example.config.SystemUtil
import com.example.config.ToastUtils
import com.qmuiteam.qmui.widget.textview.QMUILinkTextView

/**
 * Both onMailLinkClick and onWebUrlLinkClick toast and copy the url. A null url is ignored, and
 * onTelLinkClick does nothing.
 */
class LinkTextCopyListener : QMUILinkTextView.OnLinkClickListener {
    override fun onTelLinkClick(url: String?) {
    }

    override fun onMailLinkClick(url: String?) {
        url?.let {
            ToastUtils.postToast("copied $it")
            SystemUtil.copyToClipboard(it, ActivityTracker.appContext)
        }
    }

    override fun onWebUrlLinkClick(url: String?) {
        url?.let {
            ToastUtils.postToast("copied $it")
            SystemUtil.copyToClipboard(it, ActivityTracker.appContext)
        }
    }
}
