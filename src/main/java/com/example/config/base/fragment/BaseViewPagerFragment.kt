/*
 * Tracks whether a pager fragment is actually shown to the user, by combining setUserVisibleHint
 * with view creation and pause/resume, and reports the result through overridable callbacks.
 * setUserVisibleHint is ignored until onViewCreated stores rootView. If the hint was already true
 * by then, onViewCreated fires the first-visible and visible callbacks itself.
 * onFragmentVisibleChange fires only on hint changes, while onFragmentVisibleChangeNew also fires
 * when a visible fragment pauses and resumes. initVariable resets all flags in both onCreate and
 * onDestroy.
 */
package com.example.config.base.fragment

import android.os.Bundle
import android.view.View
import com.example.config.CommonConfig
import com.example.config.Logger

abstract class BaseViewPagerFragment : BaseJavisFragment() {
    /**
     * 是否首次可见
     */
    private var isFirstVisible = false
    /**
     * 是否可见状态
     */
    private var isFragmentVisible = false
    /**
     * 是否重用view
     */
    private var isReuseView = false

    var rootView: View? = null

    protected var visibleToUser = false

    /**
     * Used as the log tag and as the suffix of the F- and V- entries appended to the CommonConfig
     * log; subclasses override it with their screen name.
     */
    open var PAGE = "BaseViewPagerFragment" // 界面名称
    var buyType = "" // 购买类型

    private fun initVariable() {
        Logger.log(TAG, this.javaClass.simpleName + " initVariable: ")
        isFirstVisible = true
        isFragmentVisible = false
        rootView = null
        // Reuse defaults to true on every reset, so onViewCreated passes the stored rootView up
        // unless a subclass calls reuseView(false).
        isReuseView = true
    }

    protected fun isFragmentVisible(): Boolean {
        return this.isFragmentVisible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariable()
    }

    override fun onDestroy() {
        super.onDestroy()
        initVariable()
    }

    private fun log() {
        val map = HashMap<String, String>()
        map["Screen Name"] = PAGE
        map["page_url"] = PAGE
        map["page"] = PAGE
        CommonConfig.getInstance().appendLog("F-$PAGE")
    }

    /**
     * 首次可见
     */
    protected open fun onFragmentFirstVisible() {
        log()
        Logger.log(PAGE, this.javaClass.simpleName + " onFragmentFirstVisible: ")
    }

    /**
     * 不可见变为可见，
     *
     * @param isVisible true | false
     */
    protected open fun onFragmentVisibleChange(isVisible: Boolean) {
        Logger.log(PAGE, this.javaClass.simpleName + " onFragmentVisibleChange: $isVisible")
        if (isVisible) {
            CommonConfig.getInstance().appendLog("V-$PAGE")
        }
    }

    /**
     * 不可见变为可见，
     *
     * @param isVisible true | false
     */
    protected open fun onFragmentVisibleChangeNew(isVisible: Boolean) {
    }

    var isPauseFragment = false

    override fun onPause() {
        super.onPause()
        isPauseFragment = true
        if (isFragmentVisible) {
            onFragmentVisibleChangeNew(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // isPauseFragment is false on the first resume, so the callback already fired from
        // onViewCreated or setUserVisibleHint is not repeated; for example, shown, then paused,
        // then resumed gives New(true), New(false), New(true).
        if (isFragmentVisible && isPauseFragment) {
            onFragmentVisibleChangeNew(isFragmentVisible)
        }
        isPauseFragment = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        var view = view
        Logger.log(TAG, this.javaClass.simpleName + " onViewCreated: userVisibleHint:" + userVisibleHint)
        //如果setUserVisibleHint()在rootView创建前调用时，那么
        //就等到rootView创建完后才回调onFragmentVisibleChange(true)
        //保证onFragmentVisibleChange()的回调发生在rootView创建完成之后，以便支持ui操作
        if (rootView == null) {
            rootView = view
            //如果setUserVisibleHint()在rootView创建前调用时，那么
            //就等到rootView创建完后才回调onFragmentVisibleChange(true)
            //保证onFragmentVisibleChange()的回调发生在rootView创建完成之后，以便支持ui操作
            if (userVisibleHint) {
                // Trace: a true hint arrives before the view exists, so setUserVisibleHint returns
                // early; here the first-visible callback then runs once, and both change callbacks
                // receive true.
                if (isFirstVisible) {
                    onFragmentFirstVisible()
                    isFirstVisible = false
                }
                onFragmentVisibleChangeNew(true)
                onFragmentVisibleChange(true)
                isFragmentVisible = true
            }
        }
        if (isReuseView) {
            // 获取到rootView之后的操作
            view = rootView!!
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 是否重用view
     */
    protected fun reuseView(isReuseView: Boolean) {
        this.isReuseView = isReuseView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (rootView == null) {
            return
        }

        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible()
            isFirstVisible = false
        }
        // On showing, the flag is set after the callbacks; on hiding, it is cleared before them,
        // and only if it was set, so repeated false hints fire nothing.
        if (isVisibleToUser) {
            onFragmentVisibleChangeNew(true)
            onFragmentVisibleChange(true)
            isFragmentVisible = true
            return
        }
        if (isFragmentVisible) {
            isFragmentVisible = false
            onFragmentVisibleChangeNew(false)
            onFragmentVisibleChange(false)
        }
    }

    /**
     * 显示错误布局
     */
    abstract fun showError()

    companion object {
        private val TAG = "BaseViewPagerFragment"
    }
}
