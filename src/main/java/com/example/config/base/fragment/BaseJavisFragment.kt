/*
 * Base fragment that gives each subclass an RxBus registration, a CompositeDisposable tied to the
 * fragment's lifetime, and a log line for each lifecycle callback tagged with the concrete class
 * name. onCreate creates the disposable container before calling super and then registers on
 * RxBus. onDestroy disposes and nulls the container and unregisters, mirroring that order. It also
 * offers helpers that change the host activity's window alpha and that pad the activity's decor
 * view below a display cutout.
 */
package com.example.config.base.fragment

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import com.example.config.CommonConfig
import com.example.config.Logger
import com.hwangjr.rxbus.RxBus
import com.tencent.bugly.crashreport.CrashReport
import com.trello.rxlifecycle4.components.support.RxFragment
import io.reactivex.disposables.CompositeDisposable

open class BaseJavisFragment : RxFragment() {
    /**
     * Non-null only between onCreate and onDestroy; subclasses add subscriptions here so they are
     * disposed together with the fragment.
     */
    var compositeDisposable: CompositeDisposable? = null
        protected set

    /**
     * 设置背景透明
     */
    fun darkWindow() {
        // Sets the host activity window to 50% opacity, without the dim-behind flag; every access
        // is null-safe, so nothing happens when no activity is attached. resetWindow restores 1.0.
        val attributes: WindowManager.LayoutParams? = this.activity?.window?.attributes
        attributes?.alpha = 0.5f
        this.activity?.window?.attributes = attributes
    }

    /**
     * 针对安卓9刘海屏的适配方案
     */
    @TargetApi(Build.VERSION_CODES.P)
    open fun getNotchParams(activity: Activity) {
        // On API levels below 28 the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 此处拿decorView对象，一定要用activity.getWindow().getDecorView()，
            // 而不是用DialogFragment.getWindow().getDecorView()，否则拿不到对象。
            val decorView: View = activity.window.decorView
            // Posted so it runs after the decor view is attached, because rootWindowInsets can be
            // null before that.
            decorView.post {
                val windowInsets: WindowInsets? =
                    decorView.rootWindowInsets
                if (windowInsets != null) {
                    // Without a cutout the padding is left unchanged; with one, all padding is
                    // replaced by top padding equal to the safe inset, for example 80 px on top
                    // and 0 elsewhere.
                    windowInsets.displayCutout?.let {
                        it.safeInsetTop.let { safeInsetTop ->
                            decorView.setPadding(
                                0,
                                safeInsetTop,
                                0,
                                0
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.log("BaseJavisFragment", this.javaClass.simpleName + "onActivityCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        compositeDisposable = CompositeDisposable()
        super.onCreate(savedInstanceState)
        RxBus.get().register(this)
        Logger.log("BaseJavisFragment", this.javaClass.simpleName + "onCreate")
    }

    override fun onDestroy() {
        // Dispose failures are reported to Bugly instead of thrown, so super.onDestroy and the
        // RxBus unregister still run.
        try {
            if (compositeDisposable != null) {
                compositeDisposable!!.dispose()
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
        compositeDisposable = null
        super.onDestroy()
        Logger.log("BaseJavisFragment", this.javaClass.simpleName + "onDestroy")
        RxBus.get().unregister(this)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log("BaseJavisFragment", this.javaClass.simpleName + "onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        Logger.log("BaseJavisFragment", this.javaClass.simpleName + "onDetach")
    }

    override fun onPause() {
        super.onPause()
        Logger.log("BaseJavisFragment", this.javaClass.simpleName + "onPause")
    }

    override fun onResume() {
        super.onResume()
        // Each resume appends a C-prefixed class name to the CommonConfig log, next to the F- and
        // V- entries written by BaseViewPagerFragment.
        CommonConfig.getInstance().appendLog("C" + this.javaClass.simpleName)
        Logger.log("BaseJavisFragment", this.javaClass.simpleName + "onResume")
    }

    override fun onStart() {
        super.onStart()
        Logger.log("BaseJavisFragment", this.javaClass.simpleName + "onStart")
    }

    override fun onStop() {
        super.onStop()
        Logger.log("BaseJavisFragment", this.javaClass.simpleName + "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("BaseJavisFragment", this.javaClass.simpleName + "onViewCreated")
    }

    /**
     * 重置窗口背景透明度
     */
    fun resetWindow() {
        val attributes: WindowManager.LayoutParams? = this.activity?.window?.attributes
        attributes?.alpha = 1.0f
        this.activity?.window?.attributes = attributes
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.log(
            "BaseJavisFragment",
            this.javaClass.simpleName + " setUserVisibleHint isVisibleToUser:" + isVisibleToUser
        )
    }

}
