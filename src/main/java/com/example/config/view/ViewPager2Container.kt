/*
 * Wraps a ViewPager2 in a RelativeLayout and, as touches pass through, tells its parent whether it
 * may take over the gesture, so the inner pager and an outer scrolling view don't fight. The pager
 * is found among direct children after inflation; onInterceptTouchEvent records the down point and
 * hands each move to the handler for the pager's orientation. The handlers keep the parent out
 * while the drag runs along the pager's axis and the pager can still move that way, and let the
 * parent in at the first or last page or when the drag runs across the axis. The container itself
 * intercepts no more than RelativeLayout would.
 */
package com.example.config.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import com.example.config.ViewUtils

/**
 * 描述：解决内嵌ViewPager2滑动与外层的滑动冲突
 *      支持 orientation水平、垂直
 */
class ViewPager2Container @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    private var pager: ViewPager2? = null

    private var downX = 0
    private var downY = 0
    /**
     * Never changed in this class, so ACTION_DOWN always passes false and the parent stays free to
     * intercept until a move decides.
     */
    private var disallowIntercept = true
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val view = getChildAt(index)
                if (view is ViewPager2) {
                    pager = view
                    break
                }
            }
        }
        // Throws IllegalStateException at inflation when no direct child is a ViewPager2, which is
        // what the later !! on pager relies on.
        check(pager != null) { "The root child of ViewPager2Container must contains a ViewPager2" }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        // With input disabled or at most one page there is nothing to page, so the parent is left
        // to handle the gesture as usual.
        if ((!pager!!.isUserInputEnabled || (pager?.adapter != null && pager?.adapter!!.itemCount <= 1))) {
            return super.onInterceptTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                parent.requestDisallowInterceptTouchEvent(!disallowIntercept)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                val disX = Math.abs(moveX - downX)
                val disY = Math.abs(moveY - downY)
                when {
                    pager!!.orientation == ViewPager2.ORIENTATION_VERTICAL -> {
                        handleVerticalMove(moveY, disX, disY)
                    }
                    pager!!.orientation == ViewPager2.ORIENTATION_HORIZONTAL -> {
                        handleHorizontalMove(moveX, disX, disY)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Releases the parent at the end of every gesture so the next one starts
                // unblocked.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    private fun handleHorizontalMove(moveX: Int, disX: Int, disY: Int) {
        if (pager?.adapter == null) {
            return
        }
        // Only acts when the drag is more sideways than vertical; equal distances change nothing.
        if (disX > disY) {
            val currentItem = pager?.currentItem
            val itemCount = pager?.adapter!!.itemCount
            // In right-to-left layouts the directions swap: a leftward drag on the first page lets
            // the parent take over.
            if (ViewUtils.isRtl()){
                if (currentItem == 0 && downX - moveX > 0) {
                    //第一页且向左滑动
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    //最后一页且向右滑动 或 其他正常页
                    val disallow = currentItem != itemCount - 1 || downX - moveX >= 0 //用一个变量来标识 当前页和方向 是否能 滑动
                    parent.requestDisallowInterceptTouchEvent(disallow) //然后动态设置 拦截方式
                }
            }else{
                // E.g. left-to-right, 5 pages, page 4 with a leftward drag: currentItem equals
                // itemCount - 1 and moveX - downX < 0, so disallow is false and the parent may
                // take over; on pages 1 to 3 it is true.
                if (currentItem == 0 && moveX - downX > 0) {
                    //第一页且向右滑动
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    //最后一页且向左滑动 或 其他正常页
                    val disallow = currentItem != itemCount - 1 || moveX - downX >= 0 //用一个变量来标识 当前页和方向 是否能 滑动
                    parent.requestDisallowInterceptTouchEvent(disallow) //然后动态设置 拦截方式
                }
            }

        } else if (disY > disX) {
            // A mostly vertical drag is not the pager's, so the parent may take it.
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }

    private fun handleVerticalMove(moveY: Int, disX: Int, disY: Int) {
        if (pager?.adapter == null) {
            return
        }
        val currentItem = pager?.currentItem
        val itemCount = pager?.adapter!!.itemCount
        // Same rules as the horizontal case on the Y axis, with no right-to-left mirror: a
        // downward drag on the first page or an upward drag on the last lets the parent in.
        if (disY > disX) {
            if (currentItem == 0 && moveY - downY > 0) {
                //第一页且向下滑动
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                //最后一页且向上滑动 或 其他正常页
                val disallow = currentItem != itemCount - 1 || moveY - downY >= 0 //用一个变量来标识 当前页和方向 是否能 滑动
                parent.requestDisallowInterceptTouchEvent(disallow) //然后动态设置 拦截方式
            }
        } else if (disX > disY) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }
}
