/*
 * Shows the swipe match popup once the like button's animation ends. The popup uses the current
 * card's first avatar URL, or an empty path when there is none, and its call action is a
 * SwipeLikeCallCallback. Nothing happens if the fragment has no activity.
 */
package com.example.match.swipecard

import android.animation.Animator
import app.popup.PopupDialogs

class SwipeLikeAnimatorListener(private val fragment: SwipeCardMainFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {

        fragment. activity?.let { activity->
            var path=""
            fragment.bean?.getAvatarList()?.firstOrNull()?.getUrl()?.let{it->
                path=it
            }
            PopupDialogs.showSwipeMatchResultPopup(
                activity,
                path,
                SwipeLikeCallCallback(fragment, activity)
            )
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
