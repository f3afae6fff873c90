/*
 * Connects a WebView page to native code in both directions. callJavascript builds a javascript:
 * call string and runs it in the WebView. jsCallNative is exposed to the page through
 * @JavascriptInterface; it parses a JSON message and dispatches on its action field. Most actions
 * are forwarded as RxBus events with string tags, and the config actions call CommonConfig
 * directly. The coin-refresh action moves to the main thread and calls refreshCoins, which calls
 * back into the page's updateCoins function. lastCoinUpdateTime is the only mutable state, and
 * only refreshCoins reads or writes it.
 */
package com.example.config.web

import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.Girl
import com.example.config.model.LinkClickBean
import com.hwangjr.rxbus.RxBus
import org.json.JSONException
import org.json.JSONObject

class JsBridge(private var webView: WebView) {

    /**
     * Time in milliseconds of the last updateCoins call that passed the throttle; 0 lets the first
     * refresh through.
     */
    private var lastCoinUpdateTime = 0L
    
    /**
     * A null param calls funcName with no argument, "" passes one empty string, and any other
     * value is passed as a single-quoted string. For example, "it's" becomes
     * "javascript:f('it&#39;s')".
     */
    fun callJavascript(funcName: String, param: String?) {
        // An empty function name produces no call at all.
        if (TextUtils.isEmpty(funcName)) return
        try {
            val sb = StringBuilder()
            sb.append("javascript:").append(funcName)
            if (param == null) {
                sb.append("()")
            } else if ("" == param) {
                sb.append("('')")
            } else {
                // Single quotes become the HTML entity, so the page receives the entity text
                // rather than a quote that would end the string literal early.
                val replaceStr = param.replace("'", "&#39;")
                sb.append("('").append(replaceStr).append("')")
            }
            Logger.error(
                "CustomJavaScriptInterface",
                "callJavascript sb $sb"
            )
            // No result callback is passed, so any value returned by the page function is
            // discarded.
            webView?.evaluateJavascript(sb.toString(), null);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshCoins() {
        val currentTime = System.currentTimeMillis()
        // Calls at most 2000 ms after the last accepted one are dropped. For example, with the
        // last call at 10000, a call at 11500 is ignored and one at 12001 goes through.
        if (currentTime - lastCoinUpdateTime > 2000) {
            // The page index is converted to text, so the page function receives it as a quoted
            // string.
            callJavascript("updateCoins", CommonConfig.instance.getPageIndex().toString())
            lastCoinUpdateTime = currentTime
        }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun jsCallNative(json: String) {
        Logger.error("CustomJavaScriptInterface", "json $json")
        // Malformed JSON throws JSONException here, before any action is dispatched.
        val jsonObject = JSONObject(json)
        // action is compared with each JsActions value in turn; an action that matches none of
        // them does nothing.
        val action = jsonObject.opt(JsKeys.actionKey)
        if (action == JsActions.buyPopAction()) {
            // 购买弹窗
            RxBus.get().post("JS_BUY_POP", "")
        } else if (action == JsActions.refreshCoinsAction()) {
            // JavascriptInterface methods are invoked off the UI thread, and refreshCoins ends in
            // a WebView call, so the work is moved to the main thread.
            ThreadUtils.runOnMain {
                refreshCoins()
            }
        } else if (action == JsActions.loadConfigAction()) {
            CommonConfig.instance.loadConfig()
        } else if (action == JsActions.refreshDataAction()) {
            CommonConfig.instance.refreshData()
        } else if (action == JsActions.closeWebPageAction()) {
            // The payload is this bridge's hashCode, which identifies the instance that sent the
            // close request.
            RxBus.get().post("JS_CLOSE_WEB_PAGE", hashCode().toString())
        } else if (action == JsActions.buyCoinsAction()) {
            // If goodsId is missing, no purchase event is posted.
            jsonObject.opt(JsKeys.goodsIdKey)?.let {
                RxBus.get().post("JS_GP_BUY_COINS", it.toString())
            }
        } else if (action == JsActions.buyVipAction()) {
            jsonObject.opt(JsKeys.goodsIdKey)?.let {
                RxBus.get().post("JS_GP_BUY_VIP", it.toString())
            }
        } else if (action == JsActions.girlProfileAction()) {
            val udid = jsonObject.optString(JsKeys.udidKey)
            val nickname = jsonObject.optString(JsKeys.nicknameKey)
            val avatar = jsonObject.optString(JsKeys.avatarKey)
            // The Girl is built from udid and nickname, and then avatar, udid and type are set.
            // The SensorsLogReporter calls inside apply run before the event is posted.
            RxBus.get().post("JS_JUMP_GIRL_PROFILE", Girl(udid, nickname).apply {
                this.avatar = avatar
                this.udid = udid
                type = "chatGirl"
                SensorsLogReporter.setCurrentFunction(LogValues.currentFunction)
                SensorsLogReporter.setCurrentPage(LogValues.currentPage)
                SensorsLogReporter.setPreviousPageAlt(LogValues.previousPage)
                SensorsLogReporter.setPreviousPage(LogValues.currentFunction)
                SensorsLogReporter.setTriggerPage(LogValues.currentPage)
            })
        } else if (action == JsActions.linkClickAction()) {
            // optString turns a missing title or uri into an empty string, so the bean is always
            // posted.
            val name = jsonObject.optString(JsKeys.titleKey)
            val uri = jsonObject.optString(JsKeys.uriKey)
            val bean = LinkClickBean(name, uri)
            RxBus.get().post("JS_LINK_CLICK", bean)
        }
    }
}
