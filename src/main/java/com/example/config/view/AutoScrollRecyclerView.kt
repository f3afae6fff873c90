/*
 * Scrolls a RecyclerView sideways on a timer and swallows all touch input, so only the timer moves
 * the list. start creates an RxJava interval task on the main thread, and stop disposes it.
 */
package com.example.config.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 可以自动滚动的RecyclerView
 */
class AutoScrollRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var mAutoTask: Disposable? = null

    /**
     * Pixels per tick are step times horizontal. For example, step 2 and horizontal -1 move the
     * list 2 px left on each tick.
     */
    var step = 1
    var horizontal = 1


    /**
     * Returning true consumes every touch without passing it to RecyclerView, so the list cannot
     * be dragged or flung.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return true
    }

    fun start() {
        if (mAutoTask != null) {
            if (!mAutoTask!!.isDisposed) {
                mAutoTask!!.dispose()
            }
        }

        // The first tick comes after 500 ms, then one every 13 ms. Because the earlier task is
        // disposed above, repeated start calls do not stack timers.
        mAutoTask = Observable.interval(500, 13, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                scrollBy(step * horizontal, 0)
            }
    }

    fun stop() {
        if (mAutoTask != null) {
            if (!mAutoTask!!.isDisposed) {
                mAutoTask!!.dispose()
                mAutoTask = null
            }
        }
    }


}
