/*
 * Binds a list of Video items to rows that show either a looping video player or a cover
 * thumbnail, and hides rows past a configured count behind a clickable mask while locked. addData
 * and unlockVideo change state and redraw every row. Thumbnails load through loadCover or
 * loadRoundedCover. Each load attaches a listener that, when a URL fails, waits 100 ms and loads
 * the next URL of the item's cover list into the same holder. Before each retry, the holder's
 * current item id is checked against the id that started the load, so a recycled row is not given
 * another item's image. Clicks go out through ItemListener.
 */
package com.example.other.newplay.play

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.ImageLoadListener
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.ThreadUtils
import com.example.config.ViewClickUtils
import com.example.config.model.Video
import com.example.config.view.RoundedCornerTransform
import com.example.other.R
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

/**
 * locked decides whether rows past pageIndex2 are masked; a null listener makes clicks do nothing.
 */
class PlayNewAdapter(var locked: Boolean, var listener: ItemListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Current items, replaced whole by addData; null counts as no items.
     */
    var data: List<Video>? = null

    // On a failed load, retries the thumbnail with the next URL of the cover list.
    private class CoverRetryListener(
        private val videoId: Long,
        url: String?,
        private val coverList: ArrayList<String>,
        private val adapter: PlayNewAdapter,
        private val holder: PlayNewHolder
    ) : ImageLoadListener(videoId, url, null) {
        /**
         * Index in coverList of the URL this request loads. Each retry builds a new listener
         * through loadCover, which starts at the index of its own URL.
         */
        private var coverUrlIndex = (url?.let { coverList.indexOf(it) } ?: 0).coerceAtLeast(0)

        override fun onLoadFailed(
            e: GlideException?,
            model: Any,
            target: com.bumptech.glide.request.target.Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Example with three URLs: a failure of URL 0 moves the index to 1, and since 3 > 1,
            // URL 1 is retried. A failure of URL 2 moves it to 3, which ends the chain and returns
            // false so the Glide target handles the failure.
            coverUrlIndex++
            if (coverList.size <= coverUrlIndex) {
                return false
            }
            // The delayed task reads this listener's index, so the retry loads the URL just
            // stepped to; here the base listener's answer is returned.
            ThreadUtils.runDelayed({ retryCover(adapter, coverList, this, videoId, holder) }, 100)
            return super.onLoadFailed(e, model, target, isFirstResource)
        }

        companion object {
            private fun retryCover(
                adapter: PlayNewAdapter, coverList: ArrayList<String>, listener: CoverRetryListener,
                videoId: Long, holder: PlayNewHolder
            ) {
                // Stops when the row now holds a different item or has no position, since
                // getOrNull turns RecyclerView's NO_POSITION (-1) into null.
                if (adapter.data?.getOrNull(holder.adapterPosition)?.id?.toLong() != videoId) {
                    return
                }
                val url = coverList[listener.coverUrlIndex]
                adapter.loadCover(url, coverList, videoId, holder)
            }
        }
    }

    // Same retry as above, for the thumbnail loaded with the bitmap transform.
    private class CoverRetryBitmapListener(
        private val videoId: Long,
        url: String?,
        private val coverList: ArrayList<String>,
        private val adapter: PlayNewAdapter,
        private val holder: PlayNewHolder
    ) : ImageLoadListener(videoId, url, null) {

        /**
         * Starts at the URL's position in the list; a URL not found gives -1, raised to 0.
         */
        private var coverUrlIndex = (url?.let { coverList.indexOf(it) } ?: 0).coerceAtLeast(0)

        override fun onLoadFailed(
            e: GlideException?,
            model: Any,
            target: com.bumptech.glide.request.target.Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Same stepping as the plain listener: past the last URL, false is returned and no
            // retry is scheduled.
            coverUrlIndex++
            if (coverList.size <= coverUrlIndex) {
                return false
            }
            ThreadUtils.runDelayed({ retryCoverFromIndex(coverList, this, adapter, videoId, holder) }, 100)
            return super.onLoadFailed(e, model, target, isFirstResource)
        }

        companion object {
            private fun retryCoverFromIndex(
                coverList: ArrayList<String>, listener: CoverRetryBitmapListener,
                adapter: PlayNewAdapter, videoId: Long,
                holder: PlayNewHolder
            ) {
                // Checked again when the delayed task runs; an index at or past the end loads
                // nothing, and neither does a holder recycled for another item.
                if (adapter.data?.getOrNull(holder.adapterPosition)?.id?.toLong() != videoId) {
                    return
                }
                if (coverList.size > listener.coverUrlIndex) {
                    val url = coverList[listener.coverUrlIndex]
                    adapter.loadRoundedCover(url, coverList, videoId, holder)
                }
            }
        }
    }

    /**
     * Loads one cover URL into the thumb without rounding; a null or empty URL or list leaves the
     * thumb untouched and starts no retry chain.
     */
    private fun loadCover(url: String?, coverList: ArrayList<String>?, videoId: Long, holder: PlayNewHolder) {
        if (url.isNullOrEmpty()) {
            return
        }
        if (coverList.isNullOrEmpty()) {
            return
        }
        // The listener carries the list and id so that its failure handler can call back into this
        // method with the next URL.
        ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(url))
            .skipMemoryCache(false)
            .listener(CoverRetryListener(videoId, url, coverList, this, holder))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.thumb)
    }

    /**
     * Like loadCover, but rounds the corners with RoundedCornerTransform; its failures retry
     * through this same method, so the rounding is kept.
     */
    private fun loadRoundedCover(url: String?, coverList: ArrayList<String>?, videoId: Long, holder: PlayNewHolder) {
        if (url.isNullOrEmpty()) {
            return
        }
        if (coverList.isNullOrEmpty()) {
            return
        }
        ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(url))
            .skipMemoryCache(false)
            .apply(RequestOptions.bitmapTransform(RoundedCornerTransform(ActivityTracker.getAppContext())))
            .listener(CoverRetryBitmapListener(videoId, url, coverList, this, holder))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.thumb)
    }

    /**
     * A null list is ignored and the old items stay; otherwise the list replaces, not extends, the
     * current one and every row rebinds.
     */
    fun addData(data: List<Video>?) {
        data?.let {
            this.data = it
            notifyDataSetChanged()
        }
    }

    /**
     * Null and empty lists both count as 0 rows.
     */
    override fun getItemCount(): Int {
        data?.let {
            if (it.isEmpty()) {
                return 0
            }
            return it.size
        }
        return 0
    }

    /**
     * Only the default type is used, so onCreateViewHolder always builds a PlayNewHolder and the
     * cast in onBindViewHolder holds.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        data?.let {
            val video = it[position]
            val itemHolder = holder as PlayNewHolder
            if (video != null) {
                // While locked, items past the configured count are shown behind a mask.
                if (locked && position > (CommonConfig.getInstance().pageIndex2 - 1)) {
                    itemHolder.mask.visibility = View.VISIBLE
                    itemHolder.action.visibility = View.VISIBLE
                    itemHolder.thumb.visibility = View.VISIBLE
                    itemHolder.player.visibility = View.GONE
                    // The first cover is loaded rounded; a missing id is passed as 0, which the
                    // retry check never matches, since a null id compares as null.
                    loadRoundedCover(video.coverList?.firstOrNull(), video.coverList, video.id?.toLong() ?: 0, itemHolder)
                    // Both the mask and the action icon report onMaskClick with the row position.
                    ViewClickUtils.setClickListener(itemHolder.mask) {
                        listener?.onMaskClick(video, position)
                    }
                    ViewClickUtils.setClickListener(itemHolder.action) {
                        listener?.onMaskClick(video, position)
                    }
                } else {
                    itemHolder.mask.visibility = View.GONE
                    itemHolder.action.visibility = View.GONE

                    // Types other than video and picture show the thumb view without loading a
                    // cover.
                    when (video.type) {
                        "video" -> {
                            itemHolder.player.visibility = View.VISIBLE
                            itemHolder.thumb.visibility = View.GONE
                            // setShowType is called on the GSYVideoType class, not on this row's
                            // player.
                            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
                            // The holder's builder is reconfigured on every bind: a looping,
                            // cached player with touch gestures, auto-rotation and full-screen
                            // locking turned off, playing the first play URL.
                            itemHolder.gsyVideoOptionBuilder!!
                                .setIsTouchWiget(false)
                                .setUrl(video.playUrlList?.get(0))
                                .setCacheWithPlay(true)
                                .setRotateViewAuto(false)
                                .setLockLand(false)
                                .setPlayTag("IlkeAdapter")
                                .setShowFullAnimation(false)
                                .setNeedShowWifiTip(false)
                                .setNeedLockFull(false)
                                .setLooping(true)
                                .setThumbPlay(true)
                                .setPlayPosition(position)
                                .build(itemHolder.player)
                            // Title, back and full-screen buttons are hidden after build.
                            itemHolder.player.titleTextView.visibility = View.GONE
                            itemHolder.player.backButton.visibility = View.GONE
                            itemHolder.player.fullscreenButton.visibility = View.GONE
                            itemHolder.player.setLink(video.link)
                            // Null cover and play lists are passed on as empty lists.
                            itemHolder.player.coverUrlList = video.coverList ?: arrayListOf()
                            itemHolder.player.playUrlList = video.playUrlList ?: arrayListOf()
                            // For video items, a null id throws here.
                            itemHolder.player.videoId = video.id!!
                            itemHolder.player.loadCoverImage(video.coverList?.firstOrNull() ?: "", R.drawable.black_corner, R.drawable.black_corner)
                        }
                        "picture" -> {
                            itemHolder.player.visibility = View.GONE
                            itemHolder.thumb.visibility = View.VISIBLE
                            // A missing first cover becomes an empty string, which loadCover
                            // rejects.
                            loadCover(video.coverList?.firstOrNull() ?: "", video.coverList, video.id?.toLong() ?: 0, itemHolder)
                        }
                        else -> {
                            itemHolder.thumb.visibility = View.VISIBLE
                            itemHolder.player.visibility = View.GONE
                        }
                    }

                    // The thumb click is set only on unlocked rows.
                    ViewClickUtils.setClickListener(itemHolder.thumb) {
                        listener?.onThumbClick(video)
                    }
                }
            }
        }
    }

    /**
     * Inflated with parent for layout params but not attached; RecyclerView attaches the view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(ActivityTracker.getAppContext())
        val playView = inflater.inflate(R.layout.item_play_new, parent, false)
        return PlayNewHolder(playView)
    }

    /**
     * Sets locked to the given value, whichever it is, and rebinds all rows so that masks appear
     * or vanish.
     */
    fun unlockVideo(locked: Boolean) {
        this.locked = locked
        notifyDataSetChanged()
    }

    /**
     * onThumbClick fires from unlocked rows, onMaskClick from masked rows with their position.
     */
    interface ItemListener {
        fun onThumbClick(video: Video)
        fun onMaskClick(video: Video, position: Int)
    }
}
