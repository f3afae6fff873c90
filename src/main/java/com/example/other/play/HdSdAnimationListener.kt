/*
 * When an animation ends, sets the iv_hd_sd icon from the live activity's current Zego stream
 * type. Start and repeat events are ignored.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import android.view.animation.Animation
import android.widget.ImageView
import com.example.other.R
import im.zego.zegoexpress.constants.ZegoVideoStreamType

class HdSdAnimationListener(private val activity: LiveActivity) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        // Only ZegoVideoStreamType.BIG shows icon_hd, and any other type shows icon_sd. A missing
        // iv_hd_sd view is skipped by the null-safe call.
        if (activity.zegoVideoStreamType == ZegoVideoStreamType.BIG) {
            activity.findViewById<ImageView>(R.id.iv_hd_sd)
                ?.setImageResource(R.drawable.icon_hd)
        } else {
            activity.findViewById<ImageView>(R.id.iv_hd_sd)
                ?.setImageResource(R.drawable.icon_sd)
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
