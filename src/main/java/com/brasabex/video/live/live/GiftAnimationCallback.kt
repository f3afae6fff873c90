/*
 * Hides the gift animation view once a WebP animation ends, logging the start and the end along
 * the way.
 */
package com.brasabex.video.live.live

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.example.config.Logger
import com.brasabex.video.live.R

class GiftAnimationCallback(private val resource: Drawable, private val activity: LiveActivity) : Animatable2Compat.AnimationCallback() {
                override fun onAnimationStart(drawable: Drawable?) {
                    super.onAnimationStart(drawable)
                    Logger.debug(LiveActivity.tag, "start")
                }

                override fun onAnimationEnd(drawable: Drawable?) {
                    super.onAnimationEnd(drawable)
                    Logger.debug(LiveActivity.tag, "end")
                    (resource as WebpDrawable).unregisterAnimationCallback(this)
                    // If findViewById returns null, nothing is hidden.
                    activity.findViewById<ImageView>(R.id.gift_animation_iv)?.visibility = View.GONE
                }
            }
