/*
 * Animation callback for a WebP gift drawable: on start it only logs, and on end it unregisters
 * itself from the drawable and hides the activity's gift animation ImageView.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.example.config.AppLogger
import com.example.other.R

/**
 * 动画开始/结束回调 → 隐藏礼物动画视图并解注册回调。
 *
 * Glide WebpDrawable 动画播放结束时，注销动画回调并隐藏视图。
 */
class GiftAnimationCallback(
    private val resource: Drawable?,
    private val activity: LiveActivity,
) : Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable?) {
        super.onAnimationEnd(drawable)
        AppLogger.d(LiveActivity.TAG, "end")
        (resource as WebpDrawable?)?.unregisterAnimationCallback(this)
        activity.findViewById<ImageView>(R.id.gift_animation_iv)?.visibility =
            View.GONE
    }

    override fun onAnimationStart(drawable: Drawable?) {
        super.onAnimationStart(drawable)
        AppLogger.d(LiveActivity.TAG, "start")
    }
}
