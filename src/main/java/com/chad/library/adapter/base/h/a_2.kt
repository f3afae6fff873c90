package com.chad.library.adapter.base.h

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode

/**
 * BaseProviderMultiAdapter中的provider，分离item的布局、点击事件的代码
 */
abstract class a_2<T> {

    /**
     * The lazy initializer takes no lock, so first access must come from one thread. The list is
     * built only when c() first reads it.
     */
    private val a_5 by lazy(LazyThreadSafetyMode.NONE) {
        arrayListOf<Int>()
    }

    /**
     * Same single-thread lazy rule as above. This list is built on the first call to d().
     */
    private val b_3 by lazy(LazyThreadSafetyMode.NONE) {
        arrayListOf<Int>()
    }

    /**
     * Returns the held list itself, not a copy. Ids a caller adds stay in this provider.
     */
    fun c(): ArrayList<Int> = e()

    fun d(): ArrayList<Int> = h()

    private fun e(): ArrayList<Int> = a_5

    private fun h(): ArrayList<Int> = b_3

    /**
     * 设置Provider的Context
     */
    fun r(context: Context) {}

    fun q(adapter: BaseProviderMultiAdapter<T>) {
        WeakReference(adapter)
    }

    abstract fun f(): Int


    /**
     * 获取当前provider对应的布局id
     * @return 布局id
     */
    @LayoutRes
    abstract fun g(): Int


    /**
     * Override to build a different holder. The default inflates the layout from g() against
     * parent.
     */
    open fun l(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(parent.getItemView(g()))

    abstract fun a(helper: BaseViewHolder, item: T)

    /**
     * Default ignores payloads. A subclass must override this to act on partial updates.
     */
    open fun b(helper: BaseViewHolder, item: T, payloads: List<Any>){}


    open fun i(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    open fun j(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean = false

    open fun k(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    open fun m(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean = false

    open fun n(holder: BaseViewHolder) {}

    open fun o(holder: BaseViewHolder) {}

    open fun p(viewHolder: BaseViewHolder,position: Int){}
}
