/*
 * Shows a vertical RecyclerView list of Girl records, each row with an avatar, name, country,
 * rating, counts, description and a looping full-screen video. onCreateViewHolder picks a row
 * layout from the type that getItemViewType returns. onBindViewHolder fills either holder type
 * from girlList, and ad holders get their video set up through play(). Every click and each built
 * player is reported to a Listener that the caller supplies and can swap. girlList is the shared
 * state: addData appends to it, replace swaps its contents and reports an empty result, and
 * setGirlList swaps the reference without redrawing.
 */
package com.example.other.newplay.play.vertical

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.DoubleUrlVideoFull
import com.example.cache.IconUrlCache
import com.example.config.CommonConfig
import com.example.config.CountryHelper
import com.example.config.singleClick
import com.example.config.model.Girl
import com.example.other.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

/**
 * The ArrayList passed in is held by reference, so addData and replace change the caller's own
 * list object.
 */
class PlayVerticalAdapter(private var girlList: ArrayList<Girl>, private var listener: Listener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Binds the ad item's views again and sets up its looping video player.
    private fun play(holder: PlayVerticalAdViewHolder, girl: Girl, position: Int) {
        // Loads the round avatar through IconUrlCache from the first avatar url, the whole
        // avatarList and the author id. A null or empty avatarList gives a null first url, and the
        // blurred round drawable shows until an image arrives.
        IconUrlCache.getInstance().loadAvatars(
            girl.avatarList?.firstOrNull()?.url,
            girl.authorId,
            girl.avatarList,
            holder.icon,
            RequestOptions().transform(CircleCrop())
                .placeholder(R.drawable.girl_blur_round)
                .diskCacheStrategy(DiskCacheStrategy.ALL),
            DrawableTransitionOptions.withCrossFade()
        )
        holder.author.text = girl.nickname
        // A null or blank authorId makes udid the country lookup's second argument, so the label
        // is still built from some id.
        if (girl.authorId.isNullOrBlank()) {
            holder.location
                .text = CountryHelper.getCountryName(
                girl.locale,
                girl.udid
            )
        } else {
            holder.location.text = CountryHelper.getCountryName(
                girl.locale,
                girl.authorId
            )
        }
        // showFree picks the call icon. to_call is nullable on the holder, so nothing is set when
        // the view is absent.
        if (girl.showFree) holder.to_call
            ?.setImageResource(R.drawable.free_video_call)
        else holder.to_call?.setImageResource(R.drawable.likeme_video_call)
        // Rating is derived from the author id's hash
        if (girl.authorId.hashCode() % 3 == 0) {
            holder.rating.rating = 5F
        } else if (girl.authorId.hashCode() % 3 == 1) {
            holder.rating.rating = 4.5F
        } else {
            holder.rating.rating = 4F
        }
        holder.likeNum?.text = "${girl.likeCount}"
        holder.age.text = "${girl.age}"
        holder.desc.text = girl.description

        // Each bind registers handlers that capture the girl being bound now. Both to_video and
        // to_call lead to onVideoCallClick.
        holder.icon.singleClick {
            listener.onItemClick(girl, holder.itemView)
        }

        holder.to_video?.singleClick {
            listener.onVideoCallClick(girl)
        }

        holder.to_chat.singleClick {
            listener.onChatClick(girl)
        }

        holder.report?.singleClick {
            listener.onReportClick(girl)
        }

        holder.send_gift?.singleClick {
            listener.onGiftClick(girl)
        }

        holder.to_call?.singleClick {
            listener.onVideoCallClick(girl)
        }

        // setShowType is a static GSY setting rather than one per player, so it is applied before
        // the builder runs.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
        // The option builder stored on the holder is configured and then applied to
        // holder.gsyVideoPlayer by build(). The start url is the first url of the first resource,
        // and it is null when resourceList or playUrlList is null. An empty list fails at get(0).
        // setPlayTag and setPlayPosition label the player with this adapter's tag and the holder's
        // position at bind time.
        holder.gsyVideoOptionBuilder.setIsTouchWiget(false)
            .setUrl(girl.resourceList?.get(0)?.playUrlList?.get(0))
            .setCacheWithPlay(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setPlayTag("PlayVerticalAdapter")
            .setPlayPosition(holder.position)
            .setShowFullAnimation(false)
            .setNeedShowWifiTip(false)
            .setNeedLockFull(false)
            .setLooping(true)
            .setThumbPlay(false)
            .setReleaseWhenLossAudio(true)
            .setPlayPosition(holder.position)
            .setVideoAllCallBack(
                object : GSYSampleCallBack() {
                    override fun onAutoComplete(url: String?, vararg objects: Any) {
                        super.onAutoComplete(url, *objects)
                    }

                    override fun onPlayError(url: String?, vararg objects: Any) {
                        super.onPlayError(url, *objects)
                    }

                    override fun onPrepared(url: String?, vararg objects: Any) {
                        super.onPrepared(url, *objects)
                        // Unmutes through the GSYVideoManager singleton every time a source
                        // finishes preparing.
                        GSYVideoManager.instance().setNeedMute(false)
                    }

                    override fun onStartPrepared(url: String?, vararg objects: Any) {
                        super.onStartPrepared(url, *objects)
                    }
                }
            )
            .build(holder.gsyVideoPlayer)

        // The listener gets the player here, before its url list, cover list and video id are
        // filled in below. The normal-row branch calls onPlayerReady only after those are set.
        listener.onPlayerReady(holder.gsyVideoPlayer)

        holder.gsyVideoPlayer.resetPlayUrlIndex()
        // Missing resource fields fall back to empty lists and a videoId of 0.
        holder.gsyVideoPlayer.playUrlList = girl.resourceList?.get(0)?.playUrlList ?: arrayListOf()
        holder.gsyVideoPlayer.coverUrlList = girl.resourceList?.get(0)?.coverList ?: arrayListOf()
        holder.gsyVideoPlayer.videoId = girl.resourceList?.get(0)?.id?.toLong() ?: 0
        // Unlike the lines above, this needs resourceList to be non-null with at least one
        // element. An empty coverList also stops at get(0). Only a null coverList or a null first
        // cover falls back to an empty url, with black_corner as both placeholder and error
        // drawable.
        holder.gsyVideoPlayer.loadCoverImage(girl.resourceList!![0]?.coverList?.get(0) ?: "", R.drawable.black_corner, R.drawable.black_corner)

        // Only row 0 starts playback at bind time. The other rows' players reach the caller only
        // through onPlayerReady.
        if (position == 0) {
            holder.gsyVideoPlayer.startPlayLogic()
        }
    }

    /**
     * Appends after the existing rows, then redraws every row through notifyDataSetChanged instead
     * of notifying only the inserted range.
     */
    fun addData(newData: List<Girl>) {
        girlList.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Both getters return the live list, not a copy, so a caller's edits reach the adapter without
     * any notify call.
     */
    fun getAllData() = girlList

    fun getGirlList() = girlList

    override fun getItemCount(): Int {
        return if (girlList.isNullOrEmpty()) 0 else girlList.size
    }

    /**
     * Both branches bind only when position lies inside girlList. Otherwise the recycled row keeps
     * whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Ad holders are filled here and then passed to play(), which binds their views again and
        // builds their video player.
        if (holder is PlayVerticalAdViewHolder) {
            if (girlList.size > position) {
                val girl: Girl = girlList[position]
                IconUrlCache.getInstance().loadAvatars(
                    girl.avatarList?.firstOrNull()?.url,
                    girl.authorId,
                    girl.avatarList,
                    holder.icon,
                    RequestOptions().transform(CircleCrop())
                        .placeholder(R.drawable.girl_blur_round)
                        .diskCacheStrategy(DiskCacheStrategy.ALL),
                    DrawableTransitionOptions.withCrossFade()
                )
                holder.author.text = girl.nickname
                if (girl.showFree) holder.to_call
                    ?.setImageResource(R.drawable.free_video_call)
                else holder.to_call?.setImageResource(R.drawable.likeme_video_call)
                if (girl.authorId.isNullOrBlank()) {
                    holder.location
                        .text = CountryHelper.getCountryName(
                        girl.locale,
                        girl.udid
                    )
                } else {
                    holder.location.text = CountryHelper.getCountryName(
                        girl.locale,
                        girl.authorId
                    )
                }
                if (girl.authorId.hashCode() % 3 == 0) {
                    holder.rating.rating = 5F
                } else if (girl.authorId.hashCode() % 3 == 1) {
                    holder.rating.rating = 4.5F
                } else {
                    holder.rating.rating = 4F
                }
                holder.likeNum?.text = "${girl.likeCount}"
                holder.age.text = "${girl.age}"
                holder.desc.text = girl.description

                // The price is the configured cancelGiftMinCoins with a per-minute suffix, e.g. 30
                // gives "30/min".
                holder.price?.text =
                    "${CommonConfig.getInstance().cancelGiftMinCoins}/min"

                holder.to_video?.singleClick {
                    listener.onVideoCallClick(girl)
                }

                holder.to_chat?.singleClick {
                    listener.onChatClick(girl)
                }

                holder.report?.singleClick {
                    listener.onReportClick(girl)
                }

                holder.send_gift?.singleClick {
                    listener.onGiftClick(girl)
                }

                holder.to_call?.singleClick {
                    listener.onVideoCallClick(girl)
                }

                holder.icon.singleClick {
                    listener.onItemClick(girl, holder.itemView)
                }

                play(holder, girl, position)
            }
        } else {
            // Every holder that is not an ad holder is cast to PlayVerticalViewHolder, so a holder
            // of any third type would throw ClassCastException here.
            holder as PlayVerticalViewHolder
            if (girlList.size > position) {
                val girl: Girl = girlList[position]
                IconUrlCache.getInstance().loadAvatars(
                    girl.avatarList?.firstOrNull()?.url,
                    girl.authorId,
                    girl.avatarList,
                    holder.icon,
                    RequestOptions().transform(CircleCrop())
                        .placeholder(R.drawable.girl_blur_round)
                        .diskCacheStrategy(DiskCacheStrategy.ALL),
                    DrawableTransitionOptions.withCrossFade()
                )
                if (girl.showFree) holder.to_call
                    ?.setImageResource(R.drawable.free_video_call)
                else holder.to_call?.setImageResource(R.drawable.likeme_video_call)
                holder.author.text = girl.nickname
                if (girl.authorId.isNullOrBlank()) {
                    holder.location
                        .text = CountryHelper.getCountryName(
                        girl.locale,
                        girl.udid
                    )
                } else {
                    holder.location.text = CountryHelper.getCountryName(
                        girl.locale,
                        girl.authorId
                    )
                }
                if (girl.authorId.hashCode() % 3 == 0) {
                    holder.rating.rating = 5F
                } else if (girl.authorId.hashCode() % 3 == 1) {
                    holder.rating.rating = 4.5F
                } else {
                    holder.rating.rating = 4F
                }
                holder.likeNum?.text = "${girl.likeCount}"
                holder.age.text = "${girl.age}"
                holder.desc.text = girl.description

                holder.price?.text =
                    "${CommonConfig.getInstance().cancelGiftMinCoins}/min"

                holder.to_video?.singleClick {
                    listener.onVideoCallClick(girl)
                }

                holder.to_chat?.singleClick {
                    listener.onChatClick(girl)
                }

                holder.report?.singleClick {
                    listener.onReportClick(girl)
                }

                holder.send_gift?.singleClick {
                    listener.onGiftClick(girl)
                }

                holder.to_call?.singleClick {
                    listener.onVideoCallClick(girl)
                }

                holder.icon.singleClick {
                    listener.onItemClick(girl, holder.itemView)
                }

                // Same player options as in play(), except that setPlayPosition is not called.
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
                holder.gsyVideoOptionBuilder.setIsTouchWiget(false)
                    .setUrl(girl.resourceList?.get(0)?.playUrlList?.get(0))
                    .setCacheWithPlay(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setPlayTag("PlayVerticalAdapter")
                    .setShowFullAnimation(false)
                    .setNeedShowWifiTip(false)
                    .setNeedLockFull(false)
                    .setLooping(true)
                    .setThumbPlay(false)
                    .setReleaseWhenLossAudio(true)
                    .setVideoAllCallBack(object : GSYSampleCallBack() {
                        override fun onAutoComplete(url: String?, vararg objects: Any) {
                            super.onAutoComplete(url, *objects)
                        }

                        override fun onPlayError(url: String?, vararg objects: Any) {
                            super.onPlayError(url, *objects)
                        }

                        override fun onPrepared(url: String?, vararg objects: Any) {
                            super.onPrepared(url, *objects)
                            GSYVideoManager.instance().setNeedMute(false)
                        }

                        override fun onStartPrepared(url: String?, vararg objects: Any) {
                            super.onStartPrepared(url, *objects)
                        }
                    })
                    .build(holder.gsyVideoPlayer)

                holder.gsyVideoPlayer.resetPlayUrlIndex()
                holder.gsyVideoPlayer.videoId = girl.resourceList?.get(0)?.id?.toLong() ?: 0
                holder.gsyVideoPlayer.coverUrlList = girl.resourceList?.get(0)?.coverList ?: arrayListOf()
                holder.gsyVideoPlayer.playUrlList = girl.resourceList?.get(0)?.playUrlList ?: arrayListOf()
                // Needs a non-null, non-empty resourceList, as the same call in play() does.
                holder.gsyVideoPlayer.loadCoverImage(girl.resourceList!![0]?.coverList?.get(0) ?: "", R.drawable.black_corner, R.drawable.black_corner)

                // The player here already has its video id, cover list and url list, which differs
                // from the ad path.
                listener.onPlayerReady(holder.gsyVideoPlayer)

                if (position == 0) {
                    holder.gsyVideoPlayer.startPlayLogic()
                }
            }
        }
    }

    /**
     * TYPE_NORMAL inflates item_play_vertical into a PlayVerticalViewHolder, and any other value
     * inflates item_landing_ad into a PlayVerticalAdViewHolder. Both pass attachToRoot false,
     * because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_NORMAL) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_play_vertical, parent, false)
            PlayVerticalViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_landing_ad, parent, false)
            PlayVerticalAdViewHolder(view)
        }
    }

    /**
     * Clears before copying, so girls must not be the adapter's own list, or both would end up
     * empty. showNoData is called after the redraw, and only when the new contents are empty.
     */
    fun replace(girls: MutableList<Girl>) {
        this.girlList.clear()
        this.girlList.addAll(girls)
        notifyDataSetChanged()
        if (this.girlList.size == 0) {
            listener.showNoData()
        }
    }

    /**
     * One listener receives row clicks, each built player and the empty-list signal. setListener
     * can replace it at any time.
     */
    interface Listener {
        fun onItemClick(girl: Girl, view: View)
        fun onGiftClick(girl: Girl)
        fun onChatClick(girl: Girl)
        fun onVideoCallClick(girl: Girl)
        fun onReportClick(girl: Girl)
        /**
         * Called once per bind, after build(), with that holder's player.
         */
        fun onPlayerReady(player: DoubleUrlVideoFull)
        fun showNoData()
    }

    /**
     * TYPE_AD is 0 and TYPE_NORMAL is 1. onCreateViewHolder compares only against TYPE_NORMAL.
     */
    companion object {
        const val TYPE_AD = 0

        const val TYPE_NORMAL = 1
    }

    /**
     * Swaps the list reference without notifying, so visible rows stay stale until the caller
     * calls a notify method. Later calls to addData and replace act on the new list.
     */
    fun setGirlList(girlList: ArrayList<Girl>) {
        this.girlList = girlList
    }

    fun getListener(): Listener = listener

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Returns TYPE_NORMAL for every position, so onCreateViewHolder receives that value for each
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_NORMAL
    }
}
