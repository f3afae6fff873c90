/*
 * Inflates a tip bar with a title and a RunTextView counter. The counter grows by a random amount
 * about every ten seconds, starting at construction and stopping when the view is detached.
 * updateNumber adds to the shared currentRealNum and reschedules itself through ThreadUtils,
 * reusing one Runnable that onDetachedFromWindow removes.
 */
package com.example.config.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.config.R
import com.example.config.ThreadUtils
import kotlin.random.Random

class BottomTipBar : LinearLayout {
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews(context)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyleAttr: Int
    ) : super(
        context, attributeSet, defStyleAttr
    ) {
        initViews(context)
    }

    private var titleView: TextView? = null
    var realTimes: RunTextView? = null
    var currentRealNum = 0

    var startRealRB: Runnable? = null


    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.left_tip_bar, this, true)
        realTimes =
            findViewById<View>(R.id.real_times) as RunTextView
        titleView = findViewById<TextView>(R.id.title)
        updateNumber()
    }


    fun updateNumber() {
        // the higher the count, the smaller the next increment
        var num: Int = Random.nextInt(300, 1000)
        // Upper bounds are exclusive and the checks run from the top. At 0 the increment is 300 to
        // 999, at 2500 it is 0 to 49, and above 5000 it is 0 to 4.
        if (currentRealNum > 5000) {
            num = Random.nextInt(0, 5)
        } else if (currentRealNum > 4000) {
            num = Random.nextInt(0, 10)
        } else if (currentRealNum > 3000) {
            num = Random.nextInt(0, 20)
        } else if (currentRealNum > 2000) {
            num = Random.nextInt(0, 50)
        } else if (currentRealNum > 1000) {
            num =  Random.nextInt(0, 100)
        }
        currentRealNum += num
        realTimes?.setNumber(currentRealNum)
        // The Runnable is created once and reused, so onDetachedFromWindow removes the same
        // instance that was posted.
        if (startRealRB == null) {
            startRealRB = Runnable { updateNumber() }
        }
        ThreadUtils.postDelayed(
            startRealRB,
            10000L
        )

    }



    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the pending update ends the self-rescheduling chain once the bar leaves the
        // window.
        if (startRealRB != null) {
            ThreadUtils.remove(startRealRB)
            startRealRB = null
        }
    }

    fun setTitle(title: String){
        titleView?.text = title
    }


}
