/*
 * Holds the views of one list row, split into header, media, message, comment and chat-button
 * areas. Every reference is looked up once, when the holder is built, so binding code can reach
 * the views without repeated lookups. Each lookup casts its result with as. The inflated layout
 * must therefore contain every id with the matching view type, or construction throws.
 */
package com.example.other.chat.ilke

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.cache.DoubleUrlVideo
import com.example.other.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

class IlkeViewHolder(view : View) : RecyclerView.ViewHolder(view) {
    /**
     * A mutable, nullable var, so callers can replace or clear it. Each holder starts with its own
     * new builder.
     */
    var gsyVideoOptionBuilder : GSYVideoOptionBuilder? = GSYVideoOptionBuilder()

    /**
     * A missing id throws when the holder is built, because the null result is cast to a non-null
     * type. A view of another class throws ClassCastException at the same point.
     */
    val headerLayout : ConstraintLayout = view.findViewById<View>(R.id.header_layout) as ConstraintLayout
    val icon : ImageView = view.findViewById<View>(R.id.icon) as ImageView
    val barrierHeader : Barrier = view.findViewById<View>(R.id.barrier_header) as Barrier
    val name : AppCompatTextView = view.findViewById<View>(R.id.name) as AppCompatTextView
    val desc : AppCompatTextView = view.findViewById<View>(R.id.desc) as AppCompatTextView
    val moreAction : ImageView = view.findViewById<View>(R.id.more_action) as ImageView

    /**
     * The media section pairs the player with a separate thumbnail image, looked up under
     * ilke_thumb.
     */
    val mediaLayout : ConstraintLayout = view.findViewById<View>(R.id.media_layout) as ConstraintLayout
    val player : DoubleUrlVideo = view.findViewById<View>(R.id.player) as DoubleUrlVideo
    val thumb : ImageView = view.findViewById<View>(R.id.ilke_thumb) as ImageView

    /**
     * The message section contains the like container and its two buttons.
     */
    val msgLayout : ConstraintLayout = view.findViewById<View>(R.id.msg_layout) as ConstraintLayout
    val likeLayout : FrameLayout = view.findViewById<View>(R.id.like_layout) as FrameLayout
    val likeBtn : ImageView = view.findViewById<View>(R.id.like_btn) as ImageView
    val likeCloseBtn : ImageView = view.findViewById<View>(R.id.like_close_btn) as ImageView

    /**
     * The comment section contains its text, time and more button.
     */
    val commentLayout : ConstraintLayout = view.findViewById<View>(R.id.comment_layout) as ConstraintLayout
    val commentTxt : AppCompatTextView = view.findViewById<View>(R.id.comment_txt) as AppCompatTextView
    val commentTime : AppCompatTextView = view.findViewById<View>(R.id.comment_time) as AppCompatTextView
    val commentMore : ImageView = view.findViewById<View>(R.id.comment_more) as ImageView

    /**
     * These two views sit outside the grouped sections.
     */
    val msgBtn : ImageView = view.findViewById<View>(R.id.msg_btn) as ImageView
    val activeTime : AppCompatTextView = view.findViewById<View>(R.id.active_time) as AppCompatTextView

}
