/*
 * Base for bottom-sheet dialogs that runs subclasses through a fixed order. onAttach optionally
 * registers with RxBus, onCreateDialog creates a fresh CompositeDisposable, and onCreateView
 * inflates getResLayoutId(). onActivityCreated then passes the arguments, possibly null, to
 * getIntentData, grabs the sheet's BottomSheetBehavior, and calls initView. onStart applies the
 * dim amount and peek height and opens the sheet fully expanded. onDestroy disposes the
 * subscriptions, and onDetach unregisters from RxBus.
 */
package com.example.config.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hwangjr.rxbus.RxBus
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.disposables.CompositeDisposable

/**
 * <pre>
 * 描    述：BaseBottomSheetDialog
 */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Default dim amount returned by setAlpha; it is mutable, so a subclass can change it before
     * onStart reads it.
     */
    var mWindowAlpha = 0.5f

    /**
     * Assigned in onActivityCreated and first read in onStart, which the fragment lifecycle runs
     * afterwards.
     */
    lateinit var mBehavior: BottomSheetBehavior<View>

    private var compositeDisposable: CompositeDisposable? = null

    /**
     * 接收的传值
     *
     * @param bundle 传入的bundle
     */
    abstract fun getIntentData(bundle: Bundle?)

    /**
     * @return layout的ID
     */
    abstract fun getResLayoutId(): Int

    /**
     * 初始化View
     */
    abstract fun initView()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getTheme(): Int {
        //自定义DialogFragment的theme
        return R.style.BottomSheetDialog
    }

    /**
     * @return 窗口的透明度
     */
    open fun setAlpha(): Float {
        return mWindowAlpha
    }



    /**
     * Half the screen height in pixels, e.g. 2400 gives 1200. This is the collapsed height, since
     * onStart opens the sheet expanded.
     */
    open fun setPeekHeight(): Int {
        return (DensityUtils.getScreenHeight(ActivityTracker.getAppContext()) * 0.5).toInt()
    }


    protected fun getCompositeDisposable(): CompositeDisposable? {
        return compositeDisposable
    }


    protected fun setCompositeDisposable(compositeDisposable: CompositeDisposable?) {
        this.compositeDisposable = compositeDisposable
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getResLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 传值
        getIntentData(arguments)

        // 处理BottomSheetView
        view?.let {
            // The inflated layout sits inside the sheet container that carries the behavior, so
            // the behavior is looked up on its parent rather than on the view itself.
            mBehavior = BottomSheetBehavior.from(it.parent as View)
        }

        // 与view相关的操作
        initView()
    }

    /*
    重写setEnableBus，让fragment支持RxBus
    */
    open fun setEnableBus(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // setEnableBus must return the same value at attach and detach so that register and
        // unregister stay paired.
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

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        compositeDisposable = CompositeDisposable()
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val windowLayoutParams = window?.attributes
        windowLayoutParams?.dimAmount = setAlpha()
        // The dim amount is set on the window's LayoutParams, and the params are assigned back so
        // the window applies the change.
        if (window != null && windowLayoutParams != null) {
            window.attributes = windowLayoutParams
        }
        mBehavior.apply {
            peekHeight = setPeekHeight()
            state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    override fun onDestroy() {
        try {
            compositeDisposable?.dispose()
        } catch (e: Exception) {
            // Disposal errors are sent to crash reporting instead of crashing, and the field is
            // nulled either way.
            CrashReport.postCatchedException(e)
        }
        compositeDisposable = null
        super.onDestroy()
    }
}
