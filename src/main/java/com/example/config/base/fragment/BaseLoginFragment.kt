/*
 * Abstract fragment whose subclasses supply a layout id, which onCreateView inflates without
 * attaching, and an initView step that runs in onActivityCreated after the view exists; showError
 * does nothing here.
 */
package com.example.config.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseLoginFragment : BaseViewPagerFragment() {
    /**
     * 布局文件id
     *
     * @return id
     */
    abstract fun getLayoutResId(): Int

    /**
     * 初始化界面
     *
     */
    abstract fun initView()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun showError() {
    }

}
