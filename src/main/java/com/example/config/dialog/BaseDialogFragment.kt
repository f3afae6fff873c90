/*
 * Base for dialog fragments. In onActivityCreated it first sizes and styles the window via
 * initWindow, then passes non-null arguments to getIntentData, then calls initView on the view
 * inflated from getLayoutResId(). Subclasses tune the window through the open getters for
 * animation, dim (default 0.5), width and height (default WRAP_CONTENT). They opt into RxBus with
 * setEnableBus and make the dialog non-dismissable by returning false from setOnKeyEnable. A
 * CompositeDisposable lives from onCreateDialog until onDestroy.
 */
package com.example.config.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.example.config.R
import com.hwangjr.rxbus.RxBus
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.disposables.CompositeDisposable

/**
 * <pre>
 * 描    述：通用dialog
</pre> *
 */
abstract class BaseDialogFragment : DialogFragment() {
    /**
     * 接收的传值
     *
     * @param args 传入的bundle
     */
    abstract fun getIntentData(args: Bundle?)

    /**
     * @return layout的ID
     */
    @LayoutRes
    abstract fun getLayoutResId(): Int

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * 获取此页的RxSubscription, 每一页对应一个CompositeDisposable
     *
     * @return 此页的CompositeDisposable
     */
    var compositeDisposable: CompositeDisposable? = null
        /**
         * Only this class and its subclasses may replace it; it is created in onCreateDialog and
         * nulled in onDestroy.
         */
        protected set
    @StyleRes
    override fun getTheme(): Int {
        //自定义DialogFragment的theme
        return R.style.dialog_fragment
    }

    /**
     * @return 进出动画
     */
    open fun getWindowAnim(): Int {
        return R.style.dialogWindowAnim
    }

    /**
     * @return 窗口的透明度
     */
    open fun getDialogAlpha(): Float {
        return mWindowAlpha
    }

    /**
     * @return 窗口的宽, 单位:px
     */
    open fun getDialogWidth(): Int {
        return mWindowWidth
    }

    /**
     * @return 窗口的高, 单位:px
     */
    open fun getDialogHeight(): Int {
        return mWindowHeight
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 显示dialog
     *
     * @param manager FragmentManager
     */
    open fun show(manager: FragmentManager) {
        // Uses the concrete class's simple name as the fragment tag, so a BackPackDialog is tagged
        // "BackPackDialog".
        super.show(manager, javaClass.simpleName)
    }

    /**
     * These defaults back the open getters. Since they are vals, a subclass changes size or dim by
     * overriding the getter, as BackPackDialog does for width.
     */
    val mWindowAlpha = 0.5f
    val mWindowWidth = WindowManager.LayoutParams.WRAP_CONTENT
    val mWindowHeight = WindowManager.LayoutParams.WRAP_CONTENT


    /*
    重写setEnableBus，让fragment支持RxBus
     */
    open fun setEnableBus(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // setEnableBus must return the same value here and in onDetach so registration stays
        // paired.
        if (setEnableBus()) {
            RxBus.get().register(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (setEnableBus()) {
            RxBus.get().unregister(this)
        }
    }

    /**
     * 设置对话框的尺寸, 动画 以及 透明度
     */
    fun initWindow() {
        // Runs from onActivityCreated, when the dialog and its window already exist; the edited
        // attributes are assigned back so the window applies them.
        val window = dialog?.window
        val windowLayoutParams = window?.attributes
        windowLayoutParams?.apply {
            windowAnimations = getWindowAnim()
            dimAmount = getDialogAlpha()
            width = getDialogWidth()
            height = getDialogHeight()
        }

        if (window != null && windowLayoutParams != null) {
            window.attributes = windowLayoutParams
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    /**
     * Null arguments are skipped, so a dialog created without arguments keeps its field defaults;
     * initView always runs last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 初始化Window
        initWindow()
        // 传值
        if (arguments != null) {
            getIntentData(arguments)
        }
        // 与view相关的操作
        initView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        compositeDisposable = CompositeDisposable()
        val dialog = super.onCreateDialog(savedInstanceState)
        // When setOnKeyEnable() returns false, the dialog cannot be closed by an outside tap, a
        // cancel call or a back press.
        if (!setOnKeyEnable()) {
            // 触碰屏幕的时候是否取消Dialog的显示
            dialog.setCanceledOnTouchOutside(false)
            // 是否取消这个Dialog
            dialog.setCancelable(false)
            // Returning true for KEYCODE_BACK consumes every back-key event, while other keys
            // return false and keep their default handling.
            dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        }
        return dialog
    }

    override fun onDestroy() {
        try {
            compositeDisposable?.dispose()
        } catch (e: java.lang.Exception) {
            // Disposal errors are sent to crash reporting, and the field is nulled afterwards
            // regardless.
            CrashReport.postCatchedException(e)
        }
        compositeDisposable = null
        super.onDestroy()
    }

    /**
     * The default of true leaves the dialog's normal cancel behaviour untouched.
     */
    open fun setOnKeyEnable(): Boolean {
        return true
    }
}
