/*
 * Hosts a payment web page in a WebView, reading the URL, SKU model, author id, pay type and title
 * from the launching intent. onCreate builds a chrome client, a PayWebViewClient and a JsBridge
 * exposed to page script as "jsInterface", then loads the URL. Page script and other screens reach
 * the activity through event-bus tags that start in-app purchases, refresh coins or close the
 * page. When the web client sees a successful recharge result it calls paySuccessFinishPage and
 * showBuySuccess, which start a five-second close timer and show a confirmation popup whose OK
 * button closes the page at once. onDestroy tears down the WebView, the timer, the disposable and
 * the purchase controller.
 */
package com.example.config.coin

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.example.coin.ui.add.CoinPurchaseController
import com.example.config.AppLogger
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.StatusBarUtils
import com.example.config.SystemUtil
import com.example.config.base.BaseActivity
import com.example.config.clickWithTrigger
import com.example.config.model.SkuModel
import com.example.config.stats.ApiManager
import com.example.config.view.loading.AVLoadingIndicatorView
import com.example.config.web.JsBridge
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.talnero.easysdk.web.util.SPWebHelper
import com.talnero.easysdk.web.view.SPBaseChromeClient
import com.talnero.easysdk.web.view.SPBaseWebViewClient
import com.talnero.easysdk.web.view.SPWebView
import com.zyyoona7.popup.EasyPopup

import io.reactivex.disposables.Disposable

import me.jessyan.autosize.utils.AutoSizeUtils

class PayWebActivity : BaseActivity() {

    /**
     * Also used as the log tag by PayWebViewClient, which reads it through its activity reference.
     */
    val TAG = "PayPalWebActivity"
    var url: String? = null
    var model: SkuModel? = null
    var authorId: String? = null
    var payType: String? = null
    var title: String? = null

    /**
     * Intent extra keys: onCreate reads URL, ID, PAY_TYPE and TITLE as strings and PARAMS as a
     * Serializable cast to SkuModel, so callers must put values of those types.
     */
    companion object {
        const val URL = "URL"
        const val PARAMS = "PARAMS"
        const val ID = "ID"
        const val PAY_TYPE = "PAY_TYPE"
        const val TITLE = "TITLE"
    }

    var mWebHelper: SPWebHelper? = null

    private var webChromeClient: SPBaseChromeClient? = null

    private var webViewClient: SPBaseWebViewClient? = null

    private var customJavaScriptInterface: JsBridge? = null

    /**
     * Disposed in onDestroy if it is set and still live.
     */
    var disposable: Disposable? = null

    /**
     * 是否购买成功
     */
    var isSuccess = false

    /**
     * Created and attached in onCreate and released in onDestroy; the event handlers call it with
     * ?. so an event arriving before onCreate does nothing.
     */
    private var gpBuyController: CoinPurchaseController? = null

    /**
     * Receives a product id posted on JS_GP_BUY_COINS and starts a purchase by goods id on the
     * main thread; buyVip below does the same by SKU.
     */
    @Subscribe(tags = [Tag("JS_GP_BUY_COINS")], thread = EventThread.MAIN_THREAD)
    fun buyCoins(payCoinProduct: String) {
        gpBuyController?.startPurchaseByGoodsId(payCoinProduct)
    }

    @Subscribe(tags = [Tag("JS_GP_BUY_VIP")], thread = EventThread.MAIN_THREAD)
    fun buyVip(payGoodsId: String) {
        gpBuyController?.startPurchaseBySku(payGoodsId)
    }

    /**
     * The posted string is ignored; any UPDATE_TASK event makes the bridge push a coin refresh to
     * the page.
     */
    @Subscribe(tags = [Tag("UPDATE_TASK")], thread = EventThread.MAIN_THREAD)
    fun updateCoins(hashCode: String) {
        customJavaScriptInterface?.refreshCoins()
    }

    /**
     * Several pages may be open at once, so each compares the posted string with its own bridge's
     * hashCode: if the bridge's hashCode is 12345, only "12345" closes this page, and with no
     * bridge the comparison is against null and never matches.
     */
    @Subscribe(tags = [Tag("JS_CLOSE_WEB_PAGE")], thread = EventThread.MAIN_THREAD)
    fun closePage(hashCode: String) {
        if (hashCode == customJavaScriptInterface?.hashCode()?.toString()) {
            finish()
        }
    }


    /**
     * 页面成功以后5秒结束来自动关闭
     */
    var finishTask: CountDownTimer? = null

    /**
     * 支付成功以后5秒自动关闭页面
     */
    fun paySuccessFinishPage() {
        // Special SKUs are cleared from the shared config, with notification, once bought.
        if (model?.ifSpecial == true) {
            CommonConfig.getInstance().clearSkuAndNotify()
        }
        // Cancelling the earlier timer means a repeated success restarts the five-second countdown
        // instead of running two.
        finishTask?.cancel()
        // 5000 ms in total with 1000 ms ticks that do nothing; onFinish closes the page unless the
        // popup's OK button or onDestroy cancels it first.
        finishTask = object : CountDownTimer(5000, 1000) {

            override fun onFinish() {
                finish()
            }

            override fun onTick(millisUntilFinished: Long) {
            }

        }
        finishTask?.start()
    }

    /**
     * 初始化视图
     */
    fun initView() {
        // A missing or blank title extra keeps the layout's own title text.
        if (!title.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_title).text = title.toString()
        }

        findViewById<AVLoadingIndicatorView>(R.id.loading).setIndicator("BallScaleIndicator")
        findViewById<AVLoadingIndicatorView>(R.id.loading).show()

        findViewById<ImageView>(R.id.iv_back)?.clickWithTrigger {
            finish()
        }

        // toString on a null extra yields the text "null", so the report still receives three
        // strings when extras are absent.
        val typeText = payType.toString()
        val authorText = authorId.toString()
        val skuId = model?.id.toString()
        ApiManager.reportPay(typeText, authorText, skuId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_web)
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, 0)
        StatusBarUtils.setLightStatusBar(this)
        gpBuyController = CoinPurchaseController()
        gpBuyController?.attach(this, "webView")

        url = intent?.extras?.getString(URL)
        model = intent?.extras?.getSerializable(PARAMS) as SkuModel?
        authorId = intent.extras?.getString(ID)
        payType = intent.extras?.getString(PAY_TYPE)
        title = intent.extras?.getString(TITLE)

        initView()
        findViewById<SPWebView>(R.id.webView).webChromeClient = webChromeClient
        webViewClient?.let { findViewById<SPWebView>(R.id.webView).webViewClient = it }

        setWebSetting(findViewById<SPWebView>(R.id.webView).settings)
        mWebHelper = SPWebHelper()
        // The helper passed in here is the one later given to initWebView, so both share the same
        // state.
        webChromeClient = object : SPBaseChromeClient(mWebHelper) {

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Alerts are logged and confirmed at once; returning true stops the WebView from
                // showing its own dialog.
                AppLogger.e(TAG, "onJsAlert")
                result?.confirm()
                return true
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                AppLogger.e(TAG, "onJsPrompt")
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Hides the spinner and security icon once progress passes 10%, earlier than
                // onPageFinished, which hides them again.
                if (newProgress > 10) {
                    findViewById<AVLoadingIndicatorView>(R.id.loading).visibility = View.GONE
                    findViewById<AVLoadingIndicatorView>(R.id.loading).hide()
                    findViewById<AppCompatImageView>(R.id.security).visibility = View.GONE
                }
            }

            // Reached for window.open or target links because setWebSetting enables multiple
            // windows; the new WebView gets the same clients and settings, is handed back through
            // the WebViewTransport, and sendToTarget plus returning true tell WebView the window
            // was created.
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                val newWebView = WebView(view.context)
                webViewClient?.let { newWebView.webViewClient = it }
                webChromeClient?.let { newWebView.webChromeClient = it }
                val newWebSettings = newWebView.settings
                setWebSetting(newWebSettings)
                (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
                resultMsg.sendToTarget()
                return true
            }
        }

        // The client keeps this activity so it can set isSuccess and trigger the success popup and
        // timer.
        webViewClient = PayWebViewClient(this, findViewById<View>(R.id.webView))

        mWebHelper?.initWebView(
            application,
            this,
            findViewById<SPWebView>(R.id.webView),
            webChromeClient,
            webViewClient
        )

        // This bridge's hashCode serves as the page identity checked in closePage.
        val webView = findViewById<SPWebView>(R.id.webView)
        // 注册供H5端调用的 Java对象
        customJavaScriptInterface = JsBridge(webView)
        // 添加JS 交互通道
        findViewById<WebView>(R.id.webView)?.addJavascriptInterface(
            customJavaScriptInterface!!,
            "jsInterface"
        )

        // With no URL extra nothing is loaded and the spinner stays visible.
        url?.let {
            AppLogger.e(TAG, "url:$it")
            findViewById<SPWebView>(R.id.webView).loadUrl(it)
        }
    }


    /**
     * 设置webview基础属性
     */
    fun setWebSetting(webSettings: WebSettings) {
        // Together with setSupportMultipleWindows this routes popups to onCreateWindow instead of
        // the current page.
        webSettings?.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings?.javaScriptEnabled = true
        webSettings?.setSupportMultipleWindows(true)
        webSettings?.setSupportZoom(false) // 不支持缩放
        webSettings?.builtInZoomControls = false // 设置内置的缩放控件
        webSettings?.useWideViewPort = false // 自适应屏幕
        webSettings?.loadWithOverviewMode = true
        webSettings?.domStorageEnabled = true
        webSettings?.loadsImagesAutomatically = true // 设置自动加载图片
        webSettings?.blockNetworkImage = true // 先阻止加载网络图片，页面加载完成后再放开
        // Lets page media start without a user tap.
        webSettings?.mediaPlaybackRequiresUserGesture = false
        var cacheDirPath = applicationContext.cacheDir.absolutePath + "/webcache"
    }

    /**
     * webview返回
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key walks back through web history first; only with no history does the default
        // handling run.
        if (findViewById<SPWebView>(R.id.webView).canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById<SPWebView>(R.id.webView).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 购买成功
     */
    fun showBuySuccess(content: String) {
        // Runs on the UI thread because the web client may call it from its callbacks. Width is
        // screen width minus 40dp: on a 1080px screen at density 3 that is 1080 - 120 = 960px.
        runOnUiThread {
            val popup = EasyPopup.create()
                .setContentView(
                    this,
                    R.layout.paypal_popu_success,
                    SystemUtil.getScreenWidthFromContext(applicationContext) - AutoSizeUtils.dp2px(applicationContext, 40f),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                .apply() as EasyPopup?
            val message = popup?.findViewById<AppCompatTextView>(R.id.buy_number_et)
            message?.text = content
            // OK cancels the auto-close timer and returns result code 2000 to the caller before
            // closing.
            popup?.findViewById<View>(R.id.ok)?.clickWithTrigger {
                popup?.dismiss()
                finishTask?.cancel()
                setResult(2000)
                finish()
            }

            // Skips showing the popup over a window that is already going away.
            if (!isFinishing && !isDestroyed) {
                popup?.showAtLocation(window?.decorView, Gravity.CENTER, 0, 0)
            }
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        findViewById<SPWebView>(R.id.webView)?.destroy()
        super.onDestroy()
        if (disposable != null && !disposable!!.isDisposed()) {
            disposable!!.dispose()
        }
        finishTask?.cancel()
        gpBuyController?.release()
    }

    /**
     * The helper's goBack returns true when it consumed the back press; otherwise the default
     * handling closes the activity.
     */
    override fun onBackPressed() {
        if (mWebHelper != null) {
            if (mWebHelper!!.goBack())
                return
        }
        super.onBackPressed()
    }

    /**
     * Results are forwarded so the web helper can complete any requests it issued.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mWebHelper != null) {
            mWebHelper?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (mWebHelper != null) {
            mWebHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

}
