/*
 * Keeps the views of a voice message row: an animation, an icon, a duration label and a video
 * player view. All four are non-null, so each id must exist in the layout.
 */
package com.example.other.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.example.cache.SampleCoverVideo
import com.example.other.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

class ChatVoiceHolder(view: View) : RecyclerView.ViewHolder(view) {
     var voice_animation: LottieAnimationView = view.findViewById(R.id.msg_voice_animation)
     var icon: ImageView = view.findViewById(R.id.icon)
     var duration: TextView = view.findViewById(R.id.duration)
     var player: SampleCoverVideo = view.findViewById(R.id.player)
     /**
      * The holder never sets this field. It stays null until other code assigns a builder, so
      * readers must null-check it.
      */
     var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = null
}
