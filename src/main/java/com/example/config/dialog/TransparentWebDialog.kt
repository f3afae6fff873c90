/*
 * Shows a WebFragment for a URL inside a full-screen, fully transparent dialog and closes it when
 * the page asks. initView attaches the fragment with commitNow, so it is in place before the
 * method returns. setEnableBus returns true to opt into the bus, through which closePage receives
 * "JS_CLOSE_WEB_PAGE" events on the main thread.
 */
package com.example.config.dialog

import android.os.Bundle
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.web.WebFragment
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class TransparentWebDialog : BaseDialogFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.pop_transparent_web
    }

    override fun getDialogHeight(): Int {
        return  CommonConfig.getInstance().screenHeight
    }

    override fun getDialogWidth(): Int {
        return  CommonConfig.getInstance().screenWidth
    }

    override fun getDialogAlpha(): Float {
        return 0.0f
    }

    override fun setEnableBus(): Boolean {
        return true
    }

    companion object {

        @JvmStatic
        fun newInstance(url: String) = createInstance(url)

        fun createInstance(url: String): TransparentWebDialog {
            val transparentWebDialog = TransparentWebDialog()
            val bundle = Bundle()
            // The URL is a String, so the value stored with putSerializable is read back by
            // getString in getIntentData.
            bundle.putSerializable("URL", url)
            transparentWebDialog.arguments = bundle
            return transparentWebDialog
        }
    }

    var url = ""
    var webFragment: WebFragment? = null

    override fun getIntentData(bundle: Bundle?) {
        url = bundle?.getString("URL").toString()
    }

    override fun initView() {
        webFragment = WebFragment.newInstance(url, "", true)
        webFragment?.run {
            this@TransparentWebDialog.childFragmentManager.beginTransaction().replace(R.id.container_pop_transparent_web, this).commitNow()
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("JS_CLOSE_WEB_PAGE")])
    fun closePage(arg: String) {
        // Dismisses only when webFragment.isEqualCustomJsObject accepts the argument, so an event
        // for another page leaves this dialog open, and a null webFragment never dismisses.
        if (webFragment?.isEqualCustomJsObject(arg) == true) {
            dismiss()
        }
    }
}
