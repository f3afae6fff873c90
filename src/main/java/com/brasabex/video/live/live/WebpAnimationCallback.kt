/*
 * Logs the start and end of a gift animation drawable under LiveActivity's tag. When the animation
 * ends, it detaches itself from the drawable and hides the gift animation ImageView.
 */
package com.brasabex.video.live.live

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.example.config.Logger
import com.brasabex.video.live.R

class WebpAnimationCallback(
    private val resource: Drawable,
    private val activity: LiveActivity
) : Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable?) {
        super.onAnimationEnd(drawable)
        Logger.log(LiveActivity.tag, "end")
        (resource as WebpDrawable?)?.unregisterAnimationCallback(this)
        // The nullable lookup skips hiding when the view cannot be found.
        activity.findViewById<ImageView?>(R.id.gift_animation_iv)?.visibility = View.GONE
    }

    override fun onAnimationStart(drawable: Drawable?) {
        super.onAnimationStart(drawable)
        Logger.log(LiveActivity.tag, "start")
    }
}
