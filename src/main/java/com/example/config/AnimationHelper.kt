package com.example.config

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

/**
 * A pulse: the view grows by a tenth of [strength] and shrinks back, in 600 ms. Callers set the
 * repeat count and start it.
 */
object AnimationHelper {
    fun createAnimator(view: View?, strength: Float): ObjectAnimator? {
        view ?: return null
        val peak = 1f + 0.1f * strength
        return ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, peak, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, peak, 1f)
        ).setDuration(600L)
    }

    fun createPulseAnimator(view: View?, strength: Float): ObjectAnimator? = createAnimator(view, strength)

    fun pulse(view: View?, strength: Float): ObjectAnimator? = createAnimator(view, strength)
}
