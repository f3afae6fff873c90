/*
 * Binds a list of Girl profiles into cards showing name, age, locale, a circle-cropped avatar and
 * an uncropped background, both taken from the first avatar entry. When isPlay is true and the
 * row's layout has a player, the first play URL of the first resource is set up and started, and a
 * PlayStateCallback hides the connect image once playback is prepared. Call and message taps go to
 * ItemClickListener with the bound position and Girl. The adapter keeps the RecyclerView it is
 * attached to, so onDestroy only reaches row players while attached: it pauses them, clears their
 * callbacks and then releases every VideoPlayerHolder entry.
 */
package com.example.other.play

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.singleClick
import com.example.config.config.BusyRate
import com.example.config.model.Girl
import com.example.config.view.RoundVideoView
import com.example.config.video.VideoPlayerHolder
import com.example.other.R

/**
 * type is compared with BusyRate.getRate() on each holder creation; the default BusyRate.getBusy()
 * selects the info layout.
 */
class BusyPopGirlAdapter constructor(
    var girlList: List<Girl>,
    var itemClickLister: ItemClickListener,
    var isPlay: Boolean = false,
    var type: String = BusyRate.getBusy()
) : RecyclerView.Adapter<BusyPopGirlAdapter.BusyGirlViewHolder>() {

    companion object {
        const val TAG = "BusyPopGirlAdapter"
    }

    override fun getItemCount(): Int {
        return girlList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusyGirlViewHolder {
        // viewType is ignored, so every row of one adapter uses the same layout, chosen by type
        // alone.
        val view = if (type == BusyRate.getRate()) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pop_item_recommend_after_rate_girl, parent, false)

        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pop_item_girl_info, parent, false)
        }
        return BusyGirlViewHolder(view)
    }

    override fun onBindViewHolder(holder: BusyGirlViewHolder, position: Int) {
        val girl = girlList[position]
        holder.girl_name.text = girl.nickname
        holder.girl_age.text = "${girl.age}"
        holder.girl_country.text = girl.locale

        // A non-empty avatarList gives its first entry's url; otherwise null is passed, along with
        // the full list and authorId.
        val avatarUrl = if (girl.avatarList.isNullOrEmpty()) null else girl.avatarList?.get(0)?.url
        IconUrlCache.getInstance().loadAvatars(
            avatarUrl, girl.authorId, girl.avatarList, holder.girl_icon,
            RequestOptions().transform(CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.girl_blur_round),
            DrawableTransitionOptions.withCrossFade()
        )

        // Same URL as the avatar, but without CircleCrop and with a different placeholder.
        val backgroundUrl = if (girl.avatarList.isNullOrEmpty()) null else girl.avatarList?.get(0)?.url
        IconUrlCache.getInstance().loadAvatars(
            backgroundUrl, girl.authorId, girl.avatarList, holder.girl_background,
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.guide_3_1),
            DrawableTransitionOptions.withCrossFade()
        )

        // player is null when the inflated layout has no view with that id, so rows without it
        // skip playback entirely.
        if (isPlay) {
            val player = holder.player
            if (player != null) {
                // Visibility is set on every bind because holders are recycled, and an earlier
                // VISIBLE would otherwise carry over.
                if (girl.resourceList.isNullOrEmpty()) {
                    player.visibility = View.GONE
                    holder.connect.visibility = View.GONE
                } else {
                    player.visibility = View.VISIBLE
                    holder.connect.visibility = View.VISIBLE

                    val video = girl.resourceList?.get(0)
                    val url = video?.playUrlList?.firstOrNull()
                    if (url.isNullOrEmpty()) {
                        player.visibility = View.GONE
                        holder.connect.visibility = View.GONE
                        // Playback is skipped, but the call and message clicks below are still
                        // bound on this pass.
                    } else {
                    // Tag and position tie this player to the row it is playing in.
                    player.playTag = TAG
                    player.playPosition = holder.adapterPosition
                    val gsyPlayer = player.currentPlayer
                    // Setup is skipped while the player is already playing, so a rebind does not
                    // restart a running video; the URL passed equals url checked above.
                    if (gsyPlayer == null || !gsyPlayer.isInPlayingState) {
                        player.setUpLazy(video?.playUrlList?.get(0), true, null, null, "")
                    }
                    // A fresh callback bound to this holder replaces any earlier one on each bind.
                    player.setVideoAllCallBack(PlayStateCallback(holder, player))
                    // The holder entry is looked up by the player's key; a missing entry leaves
                    // nothing to mark.
                    val playerHolder = VideoPlayerHolder.getAll()[player.getKey()]
                    playerHolder?.isPlayStarted = true
                    player.startPlayLogic()
                    }
                }
            }
        }

        // position is captured at bind time and handed to the listener unchanged.
        holder.call_btn.singleClick {
            itemClickLister.onCallClick(position, girl)
        }

        holder.message_btn.singleClick {
            itemClickLister.onMessageClick(position, girl)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView

    }

    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView; onDestroy reads
     * it to reach the laid-out rows.
     */
    private var mRecyclerView: RecyclerView? = null

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.mRecyclerView = null
    }

    /**
     * An empty list returns before VideoPlayerHolder.Helper.releaseAll is reached.
     */
    fun onDestroy(){
        if (girlList.isNullOrEmpty()){
            return
        }

        val layoutManager: RecyclerView.LayoutManager? = mRecyclerView?.getLayoutManager()
        val count = layoutManager?.getChildCount()!!
        for (i in 0..count){
            val itemView: View? = layoutManager?.getChildAt(i)
            val childViewHolder: RecyclerView.ViewHolder? =
                if (itemView == null || this.mRecyclerView == null) null else this.mRecyclerView!!.getChildViewHolder(itemView)
            // as? yields null for any other holder type, so those children are passed over.
            val holder = childViewHolder as? BusyGirlViewHolder
            holder?.player?.let {
                it.onVideoPause()
                it.setVideoAllCallBack(null)
            }
        }
        VideoPlayerHolder.Helper.releaseAll()
    }

    /**
     * Views are looked up once per holder; only player is nullable, the other ids are expected in
     * both layouts.
     */
    inner class BusyGirlViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val girl_name: TextView = itemView.findViewById(R.id.girl_name)
        val girl_icon: ImageView = itemView.findViewById(R.id.girl_icon)
        val girl_country: TextView = itemView.findViewById(R.id.girl_location)
        val girl_age: TextView = itemView.findViewById(R.id.girl_age)
        val girl_background: ImageView = itemView.findViewById(R.id.girl_background)
        val call_btn: ImageView = itemView.findViewById(R.id.call_btn)
        val player: RoundVideoView? = itemView.findViewById(R.id.player)
        val connect: ImageView = itemView.findViewById(R.id.iv_connect)
        val message_btn: ImageView = itemView.findViewById(R.id.message_btn)
    }

    interface ItemClickListener {
        fun onCallClick(position: Int, girl: Girl)
        fun onMessageClick(position: Int, girl: Girl)
    }


    /**
     * A null list leaves current data untouched; a non-null one replaces it and redraws every row.
     */
    fun refreshData(girlList: List<Girl>?) {
        girlList?.let {
            this.girlList = it
            notifyDataSetChanged()
        }
    }
}
