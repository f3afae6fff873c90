/*
 * Popup action that starts a video call for the fragment's current card, with no list position. It
 * does nothing when no card is set.
 */
package com.example.match.swipecard

import androidx.fragment.app.FragmentActivity

class SwipeLikeCallCallback(
    private val fragment: SwipeCardMainFragment,
    private val activity: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        fragment.bean?.let {
            fragment.toCall(activity, it, it.getType().orEmpty(), -1)
        }
    }
}
