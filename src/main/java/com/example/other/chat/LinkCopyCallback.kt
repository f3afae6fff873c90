/*
 * Handles taps on links in a QMUI link text view. Web and mail links are copied to the clipboard,
 * with a toast showing the copied text; phone links are ignored.
 */
package com.example.other.chat

import com.example.config.ActivityTracker
import com.example.config.SystemUtil
import com.example.config.ToastUtils
import com.qmuiteam.qmui.widget.textview.QMUILinkTextView

class LinkCopyCallback : QMUILinkTextView.OnLinkClickListener {
    override fun onWebUrlLinkClick(url: String?) {
        // A null link does nothing.
        if (url!=null)
        {
            ToastUtils.postToast("copied $url")
            SystemUtil.copyToClipboard(url, ActivityTracker.appContext)
        }
    }

    override fun onTelLinkClick(text: String?) {
    }

    override fun onMailLinkClick(url: String?) {
        if (url!=null)
        {
            ToastUtils.postToast("copied $url")
            SystemUtil.copyToClipboard(url, ActivityTracker.appContext)
        }
    }
}
