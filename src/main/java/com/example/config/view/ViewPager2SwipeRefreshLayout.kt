/*
 * Lets a refresh layout holding a horizontal pager share gestures with its parent by steering
 * requestDisallowInterceptTouchEvent in dispatchTouchEvent, before any child sees the event. The
 * parent is blocked on down, released for sideways drags until the first move that is not
 * sideways, and released at the end of the gesture. Every event is then passed to
 * SwipeRefreshLayout unchanged.
 */
package com.example.config.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * @Description： 解决子View为ViewPager2与滑动冲突
 */
class ViewPager2SwipeRefreshLayout : SwipeRefreshLayout {

    private var startX = 0
    private var startY = 0
    /**
     * Latches true for the rest of the gesture once a move is at least as vertical as horizontal;
     * cleared on up or cancel.
     */
    private var beginScrolll = false//是否开始滑动了

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN ->{
                startX = ev.x.toInt()
                startY = ev.y.toInt()
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE ->{
                val endX = ev.x.toInt()
                val endY = ev.y.toInt()
                val distanceX = Math.abs(endX - startX)
                val distanceY = Math.abs(endY - startY)
                // A move with no displacement, or with equal distances, falls to the else branch
                // and also latches the flag, keeping the parent blocked.
                if (distanceX > distanceY) {
                    if (!beginScrolll) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else {
                    beginScrolll = true
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP ->{
                parent.requestDisallowInterceptTouchEvent(false)
                beginScrolll = false
            }
            MotionEvent.ACTION_CANCEL ->{
                parent.requestDisallowInterceptTouchEvent(false)
                beginScrolll = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
