/*
 * Animation listener for a WebP gift drawable that logs start and end, and on end detaches itself
 * and hides the gift animation image.
 */
package com.example.other.chat.detail

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.example.config.Logger
import com.example.other.R

internal class GiftWebpAnimationCallback(private val chatFragment: ChatFragment, private val resource: Drawable) :
    Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable?) {
        super.onAnimationEnd(drawable)
        Logger.log(chatFragment.TAG, "end")
        (resource as WebpDrawable?)?.unregisterAnimationCallback(this)
        // The fragment's view is forced with !!, so an end after the view is gone throws.
        chatFragment.view!!.findViewById<ImageView>(R.id.gift_animation_iv)?.visibility = View.GONE
    }

    override fun onAnimationStart(drawable: Drawable?) {
        super.onAnimationStart(drawable)
        Logger.log(chatFragment.TAG, "start")
    }
}
