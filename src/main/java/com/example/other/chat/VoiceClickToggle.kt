/*
 * Toggles voice playback on a view click, using the Lottie animation's running state as the play
 * state. A running animation pauses both the player and the animation. Otherwise the player
 * resumes or prepares, and the animation starts.
 */
package com.example.other.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieDrawable

internal class VoiceClickToggle(private val holder: RecyclerView.ViewHolder) : Function1<View, Unit> {
    override fun invoke(view: View) {
        if ((holder as ChatVoiceHolder).voice_animation.isAnimating) {
            holder.player.onVideoPause()
            holder.voice_animation.pauseAnimation()
        } else {
            holder.player.resumeOrPrepare()
            holder.voice_animation.playAnimation()
            // The animation repeats 100 more times, restarting from the beginning each time.
            holder.voice_animation.repeatCount = 100
            holder.voice_animation.repeatMode = LottieDrawable.RESTART
        }
    }
}
