/*
 * Hosts a WebFragment built from the intent extras and passes back presses and a JavaScript close
 * event through it. webFragment must point at the fragment in the container, because closePage and
 * onBackPressed both consult it first.
 */
package com.example.config.web

import android.content.Intent
import android.os.Bundle

import com.example.config.R
import com.example.config.base.BaseActivity
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class WebActivity : BaseActivity() {

    var webFragment: WebFragment? = null

    /**
     * 判断状态栏模式是否应该是深色模式。
     *
     * @return Boolean 返回是否使用深色模式的状态栏。
     */
    override fun isDarkStatusBarModel(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var url: String? = null
        var title: String? = null
        var backgroundTransparent: Boolean? = null
        // With no extras, url and title stay null and the flag stays null, and they later become
        // empty strings and false.
        val bundle = intent?.extras
        bundle?.let {
            url = it.getString("URL")
            title = it.getString("TITLE")
            backgroundTransparent = it.getBoolean("BG_TRANSPARENT") //默认false
        }

        setContentView(R.layout.activity_web)
        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only on first creation; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            webFragment = WebFragment.newInstance(url ?: "", title ?: "", backgroundTransparent ?: false)
            webFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, it)
                    .commitNow()
            }
        } else {
            webFragment = supportFragmentManager.findFragmentById(R.id.container) as? WebFragment
        }
    }

    /**
     * 接收js发送过来的消息，关闭当前页面的消息会被处理
     */
    @Subscribe(
        tags = [Tag("JS_CLOSE_WEB_PAGE")],
        thread = EventThread.MAIN_THREAD
    )
    fun closePage(arg: String) {
        // A null fragment counts as no match, so the page closes only when the fragment recognises
        // arg.
        val isEqualCustomJsObject = webFragment?.isEqualCustomJsObject(arg) ?: false
        if (isEqualCustomJsObject) finish() //关闭当前页面
    }

    override fun onBackPressed() {
        if (null != webFragment) {
            // The fragment handles the press first, and default back navigation runs only when it
            // returns false.
            if (!webFragment!!.onBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }
}
