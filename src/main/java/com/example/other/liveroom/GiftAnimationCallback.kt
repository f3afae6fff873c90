/*
 * Logs the start and end of the big gift animation. On end, it detaches itself from the WebP
 * drawable and hides the gift_animation_iv view if that view is present.
 */
package com.example.other.liveroom

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.example.config.Logger
import com.example.other.R

/**
 * 礼物大动画的播放回调。
 */
class GiftAnimationCallback(
    private val activity: LiveRoomActivity,
    private val resource: Drawable?
) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationStart(drawable: Drawable?) {
        super.onAnimationStart(drawable)
        Logger.log(activity.TAG, "start")
    }

    /**
     * 动画结束时注销回调并隐藏动画视图。
     */
    override fun onAnimationEnd(drawable: Drawable?) {
        super.onAnimationEnd(drawable)
        Logger.log(activity.TAG, "end")
        // resource must be a WebpDrawable or null for this cast to succeed.
        val webpDrawable = resource as WebpDrawable?
        if (webpDrawable != null) {
            // Unregistering means this instance gets no further callbacks if the drawable plays
            // again.
            webpDrawable.unregisterAnimationCallback(this)
        }
        val imgView = activity.findViewById<ImageView?>(R.id.gift_animation_iv)
        if (imgView != null) {
            imgView.visibility = View.GONE
        }
    }
}
