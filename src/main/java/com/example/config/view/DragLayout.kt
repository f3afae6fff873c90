/*
 * Lets the user drag one child of the layout, the child at index 0 after inflation, within the
 * layout's bounds by routing touches through a ViewDragHelper. onInterceptTouchEvent lets the
 * helper decide whether to take a gesture, and onTouchEvent feeds it every event. The callback's
 * tryCaptureView sets tryCaptureViewFlag and onViewReleased clears it, so the flag tells
 * onTouchEvent whether a drag is under way. The clamp callbacks keep the child's top-left inside
 * the padding and its right and bottom edges inside the layout.
 */
package com.example.config.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.widget.ViewDragHelper
import com.example.config.Logger

class DragLayout : ConstraintLayout {

    private val TAG = "DragLayout"

    /**
     * True from a successful capture until release; onTouchEvent returns it, so the layout keeps
     * receiving a gesture only while the drag child is held.
     */
    private var tryCaptureViewFlag : Boolean = false
    private var dragHelper : ViewDragHelper? = null
    /**
     * Set only in onFinishInflate, so for a layout not inflated from XML it stays null and no
     * child can be captured.
     */
    private var mDragView : View? = null

    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {

        dragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {

            override fun getOrderedChildIndex(index: Int): Int {
                return super.getOrderedChildIndex(index)
            }

            // A positive range lets the helper count a move past touch slop as a drag of this
            // child; a 1080 px wide layout with a 200 px child gives 880.
            override fun getViewHorizontalDragRange(child: View): Int {
                Logger.e(TAG, "measuredWidth:$measuredWidth child.measuredWidth:${child.measuredWidth}")
                return (measuredWidth - child.measuredWidth)
            }

            override fun getViewVerticalDragRange(child: View): Int {
                Logger.e(TAG, "measuredHeight:$measuredHeight child.measuredHeight:${child.measuredHeight}")
                return (measuredHeight - child.measuredHeight)
            }

            override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
                super.onEdgeDragStarted(edgeFlags, pointerId)
            }

            override fun onEdgeLock(edgeFlags: Int): Boolean {
                return super.onEdgeLock(edgeFlags)
            }

            override fun onEdgeTouched(edgeFlags: Int, pointerId: Int) {
                super.onEdgeTouched(edgeFlags, pointerId)
            }

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                super.onViewCaptured(capturedChild, activePointerId)
            }

            override fun onViewDragStateChanged(state: Int) {
                super.onViewDragStateChanged(state)
            }

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                tryCaptureViewFlag = false
                Logger.e(TAG, "onViewReleased ")
            }

            // Only the first child can be dragged
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                tryCaptureViewFlag = child == mDragView
                Logger.e(TAG, "tryCaptureView ret:$tryCaptureViewFlag")
                return tryCaptureViewFlag
            }

            // Keeps left between paddingLeft and width - child.width: with paddingLeft 20, width
            // 1080 and child width 200, a proposed left of -50 becomes 20 and 1000 becomes 880.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                val leftFromPadding = Math.max(left, paddingLeft)
                val maxLeft = width - child.width
                return Math.min(leftFromPadding, maxLeft)
            }

            // Same rule on the vertical axis, using paddingTop and height.
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                val topFromPadding = Math.max(top, paddingTop)
                val maxTop = height - child.height
                return Math.min(topFromPadding, maxTop)
            }
        })
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mDragView = getChildAt(0)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // dragHelper is assigned by init in the constructor, so the assertion holds.
        return dragHelper!!.shouldInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper?.processTouchEvent(event)
        // On ACTION_DOWN the helper tries to capture the topmost child under the pointer, so the
        // rest of the gesture is requested only if that child was the drag child.
        return tryCaptureViewFlag
    }
}
