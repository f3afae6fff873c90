/*
 * Pauses the holder's voice animation when the player reports that playback has finished. The
 * holder must be a ChatVoiceHolder, because the cast is unchecked.
 */
package com.example.other.chat

import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class VoiceAutoCompleteListener(private val holder: RecyclerView.ViewHolder) :
    GSYSampleCallBack() {
    override fun onAutoComplete(url: String?, vararg objects: Any) {
        (holder as ChatVoiceHolder).voice_animation.pauseAnimation()
    }
}
