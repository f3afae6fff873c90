/*
 * Shows a web page in a WebView inside a fragment and connects that page to in-app purchase flows.
 * Arguments set by newInstance are read in onCreate. Then initView, run from onActivityCreated,
 * builds the chrome and view clients, applies setWebSetting, attaches the JsBridge as jsInterface
 * and loads the URL. The page triggers native actions through tagged bus events handled on the
 * main thread. These handlers open the coin popup, start purchases through the
 * CoinPurchaseController attached in onCreate and released in onDestroy, refresh coins through the
 * bridge, or forward link clicks. Popup windows opened by the page get new WebViews that reuse the
 * same clients and settings.
 */
package com.example.config.web

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.example.coin.ui.add.CoinPurchaseController
import com.example.config.BillingRepository
import com.example.config.LinkClickUtils
import com.example.config.Logger
import com.example.config.R
import com.example.config.ViewUtils
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.clickWithDebounce
import com.example.config.config.CacheKeyDefaults
import com.example.config.model.LinkClickBean
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.loading.AVLoadingIndicatorView
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class WebFragment : BaseJavisFragment() {
    private var url: String? = null
    private var titleName: String? = null
    /**
     * Created and attached in onCreate, used by the purchase event handlers, and released in
     * onDestroy.
     */
    private var gpBuyController: CoinPurchaseController? = null
    var buyVipAndCoinPopup: BuyEasyCoinsPopupNew? = null
    /**
     * Kept so updateCoins can call into the page and isEqualCustomJsObject can match its hash
     * code.
     */
    private var customJavaScriptInterface: JsBridge? = null
    private var webChromeClient: WebChromeClient? = null
    private var webViewClient: WebViewClient? = null
    /**
     * When true, initView hides the title bar and makes the root layout and the WebView
     * backgrounds see-through.
     */
    private var isBgTransparent = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    /**
     * Arguments are read only when present; a fragment built without newInstance keeps a null URL
     * and title, so no page is loaded and the layout's own title text stays.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            url = requireArguments().getString(URL)
            titleName = requireArguments().getString(TITLE)
            isBgTransparent = requireArguments().getBoolean(BG_TRANSPARENT, false)
            Logger.e(TAG, "url $url title:$titleName isBgTransparent:$isBgTransparent")
        }
        // The controller is always created, but it is attached only when an activity exists.
        gpBuyController = CoinPurchaseController()
        activity?.let {
            gpBuyController?.attach(it, "webView")
        }
    }

    /**
     * The view has been inflated by now, so the requireView calls in initView find the layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        // Background color 0 is fully transparent, and the background drawable's alpha is cleared
        // as well.
        if (isBgTransparent) {
            val barLayout = requireView().findViewById<RelativeLayout>(R.id.bar_layout)
            barLayout?.visibility = View.GONE
            val clMain = requireView().findViewById<ConstraintLayout>(R.id.root_cl)
            clMain?.background = null
            requireView().findViewById<WebView>(R.id.webView)?.setBackgroundColor(0)
            requireView().findViewById<WebView>(R.id.webView)?.background?.alpha = 0
        }
        val title = titleName
        if (title != null) {
            requireView().findViewById<TextView>(R.id.tv_title)?.text = title
        }
        // The loader starts here and is hidden by whichever happens first: progress above 10 or
        // onPageFinished.
        requireView().findViewById<AVLoadingIndicatorView>(R.id.loading)?.setIndicator("BallScaleIndicator")
        requireView().findViewById<AVLoadingIndicatorView>(R.id.loading)?.show()
        // The back arrow closes the whole hosting activity rather than stepping back in page
        // history; onBackPressed is the method that handles history.
        requireView().findViewById<ImageView>(R.id.iv_back)?.clickWithDebounce {
            activity?.finish()
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Logger.e(TAG, "onProgressChanged newProgress $newProgress")
                // Example: progress 5 keeps the loader and security icon visible, while progress
                // 11 hides both, usually well before the page finishes.
                if (newProgress > 10) {
                    this@WebFragment.view?.findViewById<AVLoadingIndicatorView>(R.id.loading)?.visibility = View.GONE
                    this@WebFragment.view?.findViewById<AVLoadingIndicatorView>(R.id.loading)?.hide()
                    this@WebFragment.view?.findViewById<AppCompatImageView>(R.id.security)?.visibility = View.GONE
                }
            }

            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                Logger.e(TAG, "onJsPrompt")
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }

            // Confirming at once and returning true marks the alert as handled, so no dialog
            // appears and the page script continues immediately.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                Logger.e(TAG, "onJsAlert")
                result?.confirm()
                return true
            }

            // Reached because setSupportMultipleWindows is on, when the page asks to open a new
            // window.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                val newWebView = WebView(view.context)
                // The same client objects are reused, so the popup view's callbacks update this
                // fragment's loader and views and its navigations go through the same override.
                webViewClient?.let { newWebView.webViewClient = it }
                webChromeClient?.let { newWebView.webChromeClient = it }
                setWebSetting(newWebView.settings)
                (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
                // Sending the message with the new view in its transport lets WebView load the
                // requested window into it; returning true tells WebView a window was created.
                resultMsg.sendToTarget()
                return true
            }
        }
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                Logger.e(TAG, "onReceivedError failingUrl")
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                Logger.e(TAG, "onReceivedError WebResourceError")
            }

            override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
                // Credentials are supplied only when the flag is on and the challenging host
                // equals the host of the fragment's start URL; url here is the fragment field,
                // since this callback has no url parameter. Example: with start host a.test, a
                // challenge from a.test proceeds and one from b.test falls to default handling.
                if (CacheKeyDefaults.isHttpAuthEnabled() && host != null && host == url?.let { Uri.parse(it).host }) {
                    handler?.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD")
                    return
                }
                super.onReceivedHttpAuthRequest(view, handler, host, realm)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                Logger.e(TAG, "onReceivedHttpError WebResourceResponse")
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }

            // Any URL starting with http, which also covers https, is loaded into the main
            // WebView, even when the request came from a popup view sharing this client; other
            // schemes get default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Logger.e(TAG, "request?.url " + request?.url)
                request?.url?.let {
                    if (it.toString().startsWith("http")) {
                        requireView().findViewById<WebView>(R.id.webView)?.loadUrl(it.toString())
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            // Also hides the loader in case progress never passed 10 before the page finished,
            // then renders the WebView on a hardware layer.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logger.e(TAG, "onPageFinished ")
                this@WebFragment.view?.findViewById<AVLoadingIndicatorView>(R.id.loading)?.visibility = View.GONE
                this@WebFragment.view?.findViewById<AVLoadingIndicatorView>(R.id.loading)?.hide()
                this@WebFragment.view?.findViewById<AppCompatImageView>(R.id.security)?.visibility = View.GONE
                this@WebFragment.view?.findViewById<WebView>(R.id.webView)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
        }
        // The clients are set before the settings are applied and the URL is loaded, so callbacks
        // for the first page are caught.
        requireView().findViewById<WebView>(R.id.webView)?.webChromeClient = webChromeClient
        if (webViewClient != null) {
            requireView().findViewById<WebView>(R.id.webView)?.webViewClient = webViewClient!!
        }
        requireView().findViewById<WebView>(R.id.webView)?.settings?.let { setWebSetting(it) }
        // The bridge is added before loadUrl because a JavaScript interface only becomes visible
        // to pages loaded after it is added.
        customJavaScriptInterface = JsBridge(requireView().findViewById(R.id.webView))
        if (customJavaScriptInterface != null) {
            requireView().findViewById<WebView>(R.id.webView)?.addJavascriptInterface(customJavaScriptInterface!!, "jsInterface")
        }
        url?.let {
            requireView().findViewById<WebView>(R.id.webView)?.loadUrl(it)
        }
    }

    /**
     * Shared by the main view and the popup views from onCreateWindow. Both render with
     * JavaScript, DOM storage, multiple windows and playback without a user gesture, and with zoom
     * disabled.
     */
    fun setWebSetting(webSettings: WebSettings) {
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = false
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.mediaPlaybackRequiresUserGesture = false
        // the cache path is built but not applied to the settings
        val cacheDirPath: String = context?.cacheDir?.absolutePath + "/webcache"
    }

    /**
     * Releases the purchase controller attached in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        gpBuyController?.release()
    }

    /**
     * Returns true after stepping back in page history, or false when there is no history, leaving
     * the back press to the caller.
     */
    fun onBackPressed(): Boolean {
        if (requireView().findViewById<WebView>(R.id.webView) != null && requireView().findViewById<WebView>(R.id.webView)?.canGoBack()!!) {
            requireView().findViewById<WebView>(R.id.webView)?.goBack()
            return true
        }
        return false

    }

    /**
     * Bus event from the page asking for the coin purchase popup; the argument is ignored.
     */
    @Subscribe(tags = [Tag("JS_BUY_POP")], thread = EventThread.MAIN_THREAD)
    fun showBuyPop(arg: String?) {
        val buyVipWithDiscount = resources.getString(R.string.Buy_Vip_And_Coins_tv29)
        val btnStr = resources.getString(R.string.Buy_Vip_And_Coins_tv29)
        val notEnoughStr = resources.getString(R.string.Buy_Vip_And_Coins_tv29)
        val notEnoughBtStr = resources.getString(R.string.Buy_Vip_And_Coins_tv29)
        // Type 1 and sub type 0 go to the popup factory with the fixed reason text and empty
        // author, icon, checkbox and buy type values. Both callbacks are empty, so purchase
        // results are not acted on here.
        showBuyVipAndCoins(1, 0, buyVipWithDiscount, btnStr, notEnoughStr, "Buy Coins Now", "", "", "", notEnoughBtStr, "", object : ViewUtils.ClickCallBack {
            override fun enoughClick(position: Int) {
            }
        }, object : BillingRepository.BuyCallBack {
            override fun buyFailed(reason: String) {
            }

            override fun buySuccess(singleCount: Int) {
            }
        })
    }

    /**
     * Any UPDATE_TASK event makes the bridge refresh the coins for the page; the argument is
     * ignored.
     */
    @Subscribe(tags = [Tag("UPDATE_TASK")], thread = EventThread.MAIN_THREAD)
    fun updateCoins(arg: String) {
        customJavaScriptInterface?.refreshCoins()
    }

    /**
     * The argument is passed on as a goods id to start a coin purchase.
     */
    @Subscribe(tags = [Tag("JS_GP_BUY_COINS")], thread = EventThread.MAIN_THREAD)
    fun buyCoins(arg: String) {
        gpBuyController?.startPurchaseByGoodsId(arg)
    }

    /**
     * The argument is passed on as a SKU to start a VIP purchase.
     */
    @Subscribe(tags = [Tag("JS_GP_BUY_VIP")], thread = EventThread.MAIN_THREAD)
    fun buyVip(arg: String) {
        gpBuyController?.startPurchaseBySku(arg)
    }

    /**
     * Null click beans are dropped; otherwise the title and URI go to LinkClickUtils.
     */
    @Subscribe(tags = [Tag("JS_LINK_CLICK")], thread = EventThread.MAIN_THREAD)
    fun linkClick(clickBean: LinkClickBean?) {
        if (clickBean != null) {
            LinkClickUtils.handleLink(clickBean.title, clickBean.uri)
        }
    }

    /**
     * Builds the purchase popup through ViewUtils and shows it at the bottom of the WebView;
     * dismissing it calls resetWindow.
     */
    fun showBuyVipAndCoins(type: Int, subType: Int, btnStr: String, notEnoughStr: String, notEnoughBtStr: String, buyReason: String, author_id: String,
                           girlIconUrl: String, checkBoxStr: String, buyLabelStr: String, buyType: String, param: ViewUtils.ClickCallBack,
                           param1: BillingRepository.BuyCallBack) {
        // Proceeds unless the activity is finishing or destroyed. With no activity the check
        // passes, but let yields a null popup and the inner check fails at activity != null, so
        // nothing is shown.
        if ((activity == null || !requireActivity().isFinishing) && (activity == null || !requireActivity().isDestroyed)) {
            buyVipAndCoinPopup = activity?.let {
                ViewUtils.createBuyCoinsPopupWithDefaults(it, "view_play", type, subType, buyType, param, object : ViewUtils.PopDismissListener {
                    override fun onDismiss() {
                        resetWindow()
                    }
                }, param1, btnStr, notEnoughStr, notEnoughBtStr, buyReason, author_id, girlIconUrl, checkBoxStr, buyLabelStr, -1)
            }
            // Any error while showing the popup, for example requireView throwing once the view is
            // gone, is swallowed and the popup is simply not shown.
            try {
                if ((activity == null || !requireActivity().isFinishing) && (activity == null || !requireActivity().isDestroyed) && activity != null && requireActivity().supportFragmentManager != null && (activity != null && !requireActivity().isFinishing) && (activity != null && !requireActivity().isDestroyed)) {
                    if (buyVipAndCoinPopup != null) {
                        buyVipAndCoinPopup!!.showAtLocation(requireView().findViewById<WebView>(R.id.webView), Gravity.BOTTOM, 0, 0)
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    companion object {
        private const val TAG = "WebFragment"
        const val URL = "URL"
        const val TITLE = "TITLE"
        const val BG_TRANSPARENT = "BG_TRANSPARENT"
        /**
         * Packs the keys read in onCreate; the title is always set here, so the shown title is
         * always replaced.
         */
        fun newInstance(url: String, title: String, transparent: Boolean): WebFragment {
            val webFragment = WebFragment()
            val args = Bundle()
            args.putString(URL, url)
            args.putString(TITLE, title)
            args.putBoolean(BG_TRANSPARENT, transparent)
            webFragment.arguments = args
            return webFragment
        }
    }


    /**
     * True only when arg equals the decimal hash code of the current bridge; with no bridge the
     * right side is null, so any non-null arg gives false.
     */
    fun isEqualCustomJsObject(arg: String): Boolean {
        return arg == customJavaScriptInterface?.hashCode()?.toString()
    }
}
