/*
 * Hosts a WebFragment for one url inside a screen-sized dialog with a dialog alpha of 0. initView
 * embeds the fragment. onCreateDialog builds a CancelableDialog whose cancel handling depends on
 * setOnKeyEnable. closePage lets a tagged RxBus event close the dialog when the event's object
 * matches the fragment. closePage and the cancel guard both read the webFragment field that
 * initView sets.
 */
package com.example.config.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.web.WebFragment
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import io.reactivex.disposables.CompositeDisposable

class HalfScreenWebDialog : BaseDialogFragment() {
    var url: String = ""
    var webFragment: WebFragment? = null
    var cancelableDialog: CancelableDialog? = null

    companion object {
        @JvmStatic
        fun newInstance(url: String): HalfScreenWebDialog {
            return HalfScreenWebDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("URL", url)
                }
            }
        }

        @JvmStatic
        fun create(url: String?): HalfScreenWebDialog = newInstance(url.orEmpty())
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("JS_CLOSE_WEB_PAGE")])
    fun closePage(customJsObject: String) {
        webFragment?.isEqualCustomJsObject(customJsObject)?.let {
            if (it) {
                dismiss()
            }
        }
    }

    override fun getDialogHeight(): Int {
        return CommonConfig.getInstance().screenHeight
    }

    override fun getDialogWidth(): Int {
        return CommonConfig.getInstance().getScreenWidth()
    }

    override fun getDialogAlpha(): Float {
        return 0F
    }

    override fun getIntentData(arguments: Bundle?) {
        // toString on a null result yields the text "null", so url holds "null" when the arguments
        // are missing.
        url = arguments?.getString("URL").toString()
    }

    override fun getLayoutResId(): Int {
        return R.layout.pop_half_screen_web
    }

    /**
     * closePage is an RxBus subscriber, so it only gets events while this dialog is registered
     * with the bus; this override returns true for that setting.
     */
    override fun setEnableBus(): Boolean {
        return true
    }

    override fun initView() {
        webFragment = WebFragment.newInstance(url, "", true)
        webFragment?.let {
            // commitNow attaches the fragment synchronously, so it is in place as soon as initView
            // returns.
            childFragmentManager.beginTransaction().replace(R.id.fl_container_web, it).commitNow()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        compositeDisposable = CompositeDisposable()
        cancelableDialog = CancelableDialog(requireContext(), theme)
        return if (setOnKeyEnable()) {
            cancelableDialog!!.apply {
                setGuard(object : CancelGuard {
                    override fun canCancel(): Boolean {
                        // The guard defers to the web fragment's own back handling and answers
                        // false when no fragment exists yet.
                        return webFragment?.onBackPressed() ?: false
                    }
                })
            }
        } else {
            cancelableDialog!!.apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                // swallow the back key so the dialog cannot be closed with it
                setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return@setOnKeyListener true
                    }
                    return@setOnKeyListener false
                }
            }
        }
    }
}
