/*
 * Holds one item_play_new row's views: the player, the thumbnail, the lock mask and its action
 * icon.
 */
package com.example.other.newplay.play

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.cache.DoubleUrlVideo
import com.example.other.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

class PlayNewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val player: DoubleUrlVideo = view.findViewById(R.id.player_new)
    val thumb: ImageView = view.findViewById(R.id.thumb_new)
    val mask: View = view.findViewById(R.id.mask)
    val action: ImageView = view.findViewById(R.id.action)
    /**
     * Made once per holder and reused with new settings on each video bind.
     */
    var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = GSYVideoOptionBuilder()
}
