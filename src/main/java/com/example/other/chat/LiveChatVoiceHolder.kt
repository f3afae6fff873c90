/*
 * Holds the views of one voice-message row in a chat list: a Lottie animation, name and duration
 * labels, and a SampleCoverVideo player view.
 */
package com.example.other.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.example.cache.SampleCoverVideo
import com.example.other.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

class LiveChatVoiceHolder(view: View) : RecyclerView.ViewHolder(view) {

    var voice_animation: LottieAnimationView = view.findViewById(R.id.msg_voice_animation)
    var name: TextView = view.findViewById(R.id.name)
    var duration: TextView = view.findViewById(R.id.duration)
    var player: SampleCoverVideo = view.findViewById(R.id.player)
    /**
     * Starts null and nothing here sets it, so code reading it must handle null.
     */
    var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = null
}
