/*
 * Records the x and y of each ACTION_DOWN before normal dispatch runs, relative to the view and
 * truncated to whole pixels; for example, 12.8 is stored as 12. getDownX and getDownY return these
 * values. setX and setY overwrite them until the next down event.
 */
package com.example.other

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that remembers where the last touch went down.
 */
class XYRecyclerView : RecyclerView {
    private var x: Int = 0
    private var y: Int = 0

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            x = ev.x.toInt()
            y = ev.y.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    fun getDownX() : Int {
        return x
    }

    fun getDownY() : Int {
        return y
    }

    fun setX(x: Int) {
        this.x = x
    }

    fun setY(y: Int) {
        this.y = y
    }
}
