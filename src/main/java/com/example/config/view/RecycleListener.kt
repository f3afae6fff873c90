/*
 * Runs when an avatar's exit animation ends, undoing its transforms and moving it from the layout
 * into LoopScrollAvatar's reusable pool.
 */
package com.example.config.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView

// Resets a view that slid out and returns it to the avatar pool
class RecycleListener(
    private val view: View,
    private val avatar: LoopScrollAvatar
): AnimatorListenerAdapter()  {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // view.animate() returns the same animator each time, so the listener is cleared or it
        // would fire again on the view's next animation.
        view.animate().setListener(null)
        view.clearAnimation()
        view.translationX = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 1f
        avatar.removeView(view)
        LoopScrollAvatar.getAvatarViews(avatar).add(view as ImageView)
    }
}
