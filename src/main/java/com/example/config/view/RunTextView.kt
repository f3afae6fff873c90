package com.example.config.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view showing a number that can count up to a new value. */
class RunTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var number = 0
    private var listener: Animator.AnimatorListener? = null

    fun setNumber(value: Int) {
        number = value
        text = value.toString()
    }

    fun setAnimateListener(listener: Animator.AnimatorListener?) {
        this.listener = listener
    }

    /** Counts from the shown number to value over duration ms. */
    fun runWithAnimation(value: Int, duration: Long) {
        val animator = ValueAnimator.ofInt(number, value)
        animator.duration = duration
        animator.addUpdateListener { text = (it.animatedValue as Int).toString() }
        listener?.let { animator.addListener(it) }
        number = value
        animator.start()
    }
}
