/*
 * Detaches a WebView from its parent, clears its child views and then destroys it, in that order.
 */
package com.example.config.web

import android.view.ViewGroup
import android.webkit.WebView

object WebViewRemover {

    fun destroyWebView(webView: WebView) {
        // 移除子View
        (webView.parent as ViewGroup).removeView(webView)
        webView.removeAllViews()
        webView.destroy()
    }
}
