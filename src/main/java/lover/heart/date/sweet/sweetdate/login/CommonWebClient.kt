/*
 * Watches a WebView's navigation, logs its page, error and request events, and sorts each started
 * page into one of a fixed set of known sites. onPageStarted is the main path: it reports the raw
 * URL to the PageCallback, parses the host, stores a canonical host in currentHost, and calls
 * onSourceFound when a site matched. currentHost is shared across callbacks and is overwritten on
 * each page start that parses, so onPageFinished logs whatever the latest start chose. The two
 * shouldOverrideUrlLoading overloads decide how link navigation is handled and only let http and
 * https addresses load.
 */
package lover.heart.date.sweet.sweetdate.login

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.webkit.HttpAuthHandler
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.example.config.Logger
import java.net.URL

class CommonWebClient : WebViewClient() {
    /**
     * Canonical host names written into currentHost; a page on any subdomain is mapped to one of
     * these fixed values rather than to its own host.
     */
    private val facebookHost = "m.facebook.com"
    private val instagramHost = "www.instagram.com"
    private val vimeoHost = "vimeo.com"
    private val xvideosHost = "www.xvideos.com"
    private val xnxxHost = "www.xnxx.com"
    private val vuclipHost = "m.vuclip.com"
    private val mthaiHost = "video.mthai.com"
    private val liveleakHost = "www.liveleak.com"
    private val tiktokHost = "m.tiktok.com"

    /**
     * Every call on it goes through ?. so nothing is reported while it is null.
     */
    private var listener: PageCallback? = null
    /**
     * Empty means the last parsed page start matched no known site.
     */
    private var currentHost = ""


    override fun onLoadResource(view: WebView, url: String) {
        super.onLoadResource(view, url)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        Logger.debug(TAG, "onPageCommitVisible:$url")
        // Any URL containing this text matches, query strings included.
        if (url?.contains(".instagram.com/accounts/signup/") == true) {
            setSignupPage(true)
        }
        super.onPageCommitVisible(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        Logger.debug(TAG, "onPageFinished11: $currentHost")
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

        // Sent before any parsing, so the listener sees every start, about:blank included; a null
        // url arrives as the text null.
        listener?.onUrlChanged(url.toString())

        if (url != "about:blank" || URLUtil.isValidUrl(url)) {
            try {
                val urlNew = URL(url)
                // Branches are tried in order and the first substring match wins; for example host
                // player.vimeo.com contains vimeo.com and sets currentHost to vimeo.com, while a
                // host matching none falls through to empty.
                if (urlNew.host?.contains("facebook") == true) {
                    currentHost = facebookHost
                } else if (urlNew.host.contains(vimeoHost)) {
                    currentHost = vimeoHost
                } else if (urlNew.host.contains("xvideos")) {
                    currentHost = xvideosHost
                } else if (urlNew.host.contains("xnxx")) {
                    currentHost = xnxxHost
                } else if (urlNew.host.contains("vuclip")) {
                    currentHost = vuclipHost
                } else if (urlNew.host.contains("mthai")) {
                    currentHost = mthaiHost
                } else if (urlNew.host.contains("liveleak")) {
                    currentHost = liveleakHost
                } else if (urlNew.host.contains("tiktok")) {
                    currentHost = tiktokHost
                } else if (urlNew.host.contains("instagram")) {
                    currentHost = instagramHost
                } else {
                    currentHost = ""
                }

                // Code 1 is sent once per matching page start; unmatched hosts send nothing.
                if (currentHost.isNotEmpty()) {
                    listener?.onSourceFound(1)
                }

            } catch (e: Exception) {
                // URL() throws for text without a known protocol; the error is only logged and
                // currentHost keeps its previous value.
                Logger.error("error", "", e)
            }
        }

        super.onPageStarted(view, url, favicon)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        Logger.debug(TAG, "onReceivedError: " + error.description)
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        Logger.debug(TAG, "onReceivedHttpAuthRequest: ")
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        Logger.debug(TAG, "onReceivedHttpError: " + errorResponse.data)
        // Request headers are read only on Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val headers = request.requestHeaders
            Logger.debug(TAG, "onReceivedHttpError: $headers")
        }
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedLoginRequest(view: WebView, realm: String, account: String?, args: String) {
        Logger.debug(TAG, "onReceivedLoginRequest: ")
        super.onReceivedLoginRequest(view, realm, account, args)
    }

    @SuppressLint("NewApi")
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        Logger.debug(TAG, "shouldInterceptRequesturl: ${request?.url}")
        request?.url
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * For http and https the view loads the address itself and true stops WebView's own
     * navigation; any other scheme also returns true, so it is not loaded at all.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (request.url.toString().startsWith("http:") || request.url.toString().startsWith("https:")) {
            view.loadUrl(request.url.toString())
            return true
        }
        return true
    }

    /**
     * String overload: http and https fall back to the default handling, other schemes return true
     * and are not opened.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Logger.debug(TAG, url.toString())
        if (url?.startsWith("http:")!! || url?.startsWith("https:")!!) {
            return super.shouldOverrideUrlLoading(view, url)
        }

        return true
    }

    companion object {
        private const val TAG = "CommonWebClient"

        private val RESOURCE_EXTENSIONS = arrayListOf<String>(
                "www.xnxx.com", "vimeo.com", "www.xvideos.com", "m.tiktok.com", "m.vuclip.com"
        )
    }

    fun setSignupPage(isCompletedSignUp: Boolean) {

    }


    /**
     * onSourceFound receives 1 from onPageStarted on a host match; onUrlChanged receives each
     * started URL as text.
     */
    interface PageCallback {
        fun onSourceFound(code: Int)
        fun onUrlChanged(url: String)
    }
}
