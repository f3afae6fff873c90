/*
 * Connects playback events of one RoundVideoView to its BusyPopGirlAdapter card: once prepared,
 * the connect image is hidden and the player's VideoPlayerHolder entry is marked started. On
 * auto-completion both player and connect image are hidden, and errors are only passed to the base
 * class.
 */
package com.example.other.play

import android.view.View
import com.example.config.video.VideoPlayerHolder
import com.example.config.view.RoundVideoView
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

internal class PlayStateCallback(private val holder: BusyPopGirlAdapter.BusyGirlViewHolder, private val view: RoundVideoView) :
    GSYSampleCallBack() {
    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        holder.connect.visibility = View.GONE
        // Looked up by the player's key; an absent entry is skipped.
        val playerHolder = VideoPlayerHolder.getAll()[view.getKey()]
        playerHolder?.isPlayStarted = true
    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        super.onAutoComplete(url, *objects)
        // The row stays hidden until a later bind with a playable URL makes it visible again.
        view.visibility = View.GONE
        holder.connect.visibility = View.GONE
    }


    override fun onPlayError(url: String?, vararg objects: Any?) {
        super.onPlayError(url, *objects)
    }
}
