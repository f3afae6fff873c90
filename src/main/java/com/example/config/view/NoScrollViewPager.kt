/*
 * A ViewPager whose swiping is off by default: while noScroll is true it neither intercepts nor
 * consumes touches, so drags reach the pages' children or pass back up, and pages change only
 * through setCurrentItem. setNoScroll(false) restores normal swiping; the other overrides only
 * delegate to ViewPager.
 */
package com.example.config.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {

    constructor(context : Context, attrs: AttributeSet) : super(context,attrs) {}

    constructor(context : Context) : super(context) {}

    /**
     * Starts true, so a freshly created pager cannot be swiped.
     */
    private var noScroll = true

    fun setNoScroll(noScroll : Boolean) {
        this.noScroll = noScroll
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(event : MotionEvent) : Boolean {
        return if (noScroll) {
            false
        } else {
            super.onInterceptTouchEvent(event)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event : MotionEvent) : Boolean {
        return if (noScroll) {
            false
        } else {
            super.onTouchEvent(event)
        }
    }

    override fun setCurrentItem(item : Int, smoothScroll : Boolean) {
        super.setCurrentItem(item, smoothScroll)
    }

    override fun scrollTo(x : Int, y : Int) {
        super.scrollTo(x, y)
    }

    override fun setCurrentItem(item : Int) {
        super.setCurrentItem(item)
    }
}
