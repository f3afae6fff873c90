/*
 * Web view client for the pay page that ties page loading and navigation back to PayWebActivity.
 * It blocks network images while a page loads and releases them in onPageFinished, where it also
 * hides the activity's loading indicator and security icon and switches the web view to a hardware
 * layer. Every navigation is checked for the recharge result page; status 1 marks the activity
 * successful, starts its five-second close timer and shows the success popup. The error callbacks
 * only log after the base class has handled them.
 */
package com.example.config.coin

import android.graphics.Bitmap
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.appcompat.widget.AppCompatImageView

import com.example.config.AppLogger
import com.example.config.R
import com.example.config.config.ConfigKeys
import com.example.config.view.loading.AVLoadingIndicatorView
import com.talnero.easysdk.web.view.SPBaseWebViewClient
import com.talnero.easysdk.web.view.SPWebView

class PayWebViewClient(private val activity: PayWebActivity, webView: View) : SPBaseWebViewClient(activity, webView as SPWebView) {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        AppLogger.e(activity.TAG, "onPageStarted")
        // Paired with onPageFinished, which lifts the block so the page text renders before its
        // images.
        view?.settings?.blockNetworkImage = true
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        AppLogger.e(activity.TAG, "onReceivedError failingUrl")

    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        super.onReceivedError(view, request, error)
        AppLogger.e(activity.TAG, "onReceivedError WebResourceError")

    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        AppLogger.e(activity.TAG, "onReceivedHttpError WebResourceResponse")
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?,
    ): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        return super.shouldInterceptRequest(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        AppLogger.e(activity.TAG, "onPageFinished")
        view?.settings?.blockNetworkImage = false

        activity.findViewById<AVLoadingIndicatorView>(R.id.loading)?.visibility = View.GONE
        activity.findViewById<AVLoadingIndicatorView>(R.id.loading)?.hide()
        activity.findViewById<AppCompatImageView>(R.id.security)?.visibility = View.GONE

        // Hardware layering is set only after the first page finishes.
        activity.findViewById<SPWebView>(R.id.webView)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        AppLogger.e(activity.TAG, "request?.url ${request?.url}")
        // Example: ".../recharge-result.html?status=1" triggers success, while status=0 or no
        // status changes nothing and the URL is handled like any other.
        if (request?.url?.toString()?.contains("recharge-result.html")!!) {
            if (request?.url?.getQueryParameter("status") == "1") {
                activity?.isSuccess = true
                activity.paySuccessFinishPage()
                activity.showBuySuccess("Congratulations for your purchase success!")
            }
        }
        // http and https URLs are loaded into the activity's web view directly; other schemes go
        // only to the base class.
        if (request?.url?.toString()?.startsWith("http") == true) {
            activity?.findViewById<SPWebView>(R.id.webView)?.loadUrl(request?.url.toString())
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?,
    ) {
        // When the config flag is on and a handler exists, it proceeds with fixed credentials, and
        // the base class is still called afterwards.
        if (ConfigKeys.isHttpAuthEnabled()) {
            if (handler != null) {
                // HTTP 认证凭证
                handler.proceed("YOUR_HTTP_AUTH_USER", "YOUR_HTTP_AUTH_PASSWORD")
            }
        }

        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }
}
