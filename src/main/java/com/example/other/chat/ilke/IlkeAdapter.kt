/*
 * Binds a list of Girl records into feed rows, each showing a relative time, a circular avatar, a
 * name, an optional online status, a video player or cover thumbnail, a like button, and either a
 * message button or a preview of the latest message. Row clicks are only forwarded to the
 * Listener; the adapter never edits a Girl itself. The shared state is the data list: addData
 * appends to it and replace swaps it out, and each notifies the RecyclerView and reports an empty
 * list through showNoData. Paging starts from getItemViewType when the last row is requested.
 * Cover images go through loadCover, whose RetryCoverListener schedules another loadCover with a
 * later URL from the cover list when a load fails.
 */
package com.example.other.chat.ilke

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.example.cache.IconUrlCache
import com.example.config.ActivityTracker
import com.example.config.AuthorCacheListener
import com.example.config.AppLogger
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.ImageLoadListener
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.MainThreads
import com.example.config.model.ChatContentModel
import com.example.config.model.Girl
import com.example.config.setThrottledClick
import com.example.other.R
import com.tencent.bugly.crashreport.CrashReport

class IlkeAdapter(var listener: Listener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Changes made through addData or replace notify the RecyclerView; assigning or mutating this
     * list directly does not.
     */
    var data: ArrayList<Girl> = arrayListOf()
    /** Shows each girl's online state (Online, Living) in the row's active-time label. */
    var isShowStatus = false

    /**
     * Callbacks for row taps, paging and the empty state; onLikeClick also receives the clicked
     * view.
     */
    interface Listener {
        fun onHeaderClick(data: Girl)
        fun onThumbClick(data: Girl)
        fun onMoreClick(data: Girl)
        fun onCommentClick(data: Girl)
        fun onLikeClick(data: Girl, view: View)

        fun onLoadMore()
        fun showNoData()
    }


    /**
     * Every row inflates the same item_ilke layout, since getItemViewType never returns a custom
     * type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ilke, parent, false)
        return IlkeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * RecyclerView asks for the type of each position it lays out, so this doubles as the
     * load-more trigger. With 10 items only position 9 passes `position > 8`, and this can fire
     * more than once for that row.
     */
    override fun getItemViewType(position: Int): Int {
        if (position > data.size - 2) {
            listener?.onLoadMore()
        }
        return super.getItemViewType(position)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards the indexing below against an empty list.
        if (data.isNullOrEmpty()) return
        val girl = data[position]
        val holder = holder as IlkeViewHolder

        //time
        holder.desc.text = calculateTime(girl.latestMsgWithUser?.sendTime ?: System.currentTimeMillis())

        //avatar
        IconUrlCache.getInstance().loadAvatars(
            girl.avatarList?.firstOrNull()?.url,
            girl.authorId,
            girl.avatarList,
            holder.icon,
            RequestOptions()
                .error(R.drawable.error)
                .skipMemoryCache(false)
                .transform(CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.ALL),
            DrawableTransitionOptions.withCrossFade()
        )

        //name
        holder.name.text = girl.nickname + ""
        // When isShowStatus is false the activeTime label is left untouched by this bind.
        if (isShowStatus) {
            holder.activeTime.text = girl.girlOnlineStatus ?: ""
            holder.activeTime.visibility = if (girl.girlOnlineStatus.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // Each bind installs a handler that captures this row's girl.
        holder.headerLayout?.setThrottledClick {
            listener?.onHeaderClick(girl)
        }

        //thumb
        if (girl.resource != null) {
            // The resource type chooses between the inline player and the static thumbnail. The
            // picture and default branches read covers from resourceList[0], not from resource.
            // When resource is null, neither view's visibility changes and no thumb click is set.
            when (girl.resource?.type) {
                "video" -> {
                    holder.player.visibility = View.VISIBLE
                    holder.thumb.visibility = View.GONE
                    // The builder is reconfigured on every bind: it plays the first play URL,
                    // loops, caches while playing, and is tagged with this row's position.
                    holder.gsyVideoOptionBuilder!!
                        .setIsTouchWiget(false)
                        .setUrl(girl.resource!!.playUrlList?.get(0))
                        .setCacheWithPlay(true) //设置为缓存播放
                        .setRotateViewAuto(false)
                        .setLockLand(false) //设置锁定横屏
                        .setPlayTag("IlkeAdapter") //设置播放tag
                        .setShowFullAnimation(false)
                        .setNeedShowWifiTip(false) //设置是否显示WIFI tip提示
                        .setNeedLockFull(false) //是否需要全屏锁定屏幕功能
                        .setLooping(true)
                        .setThumbPlay(true)
                        .setReleaseWhenLossAudio(true) //丢失音频焦点时是否释放视频播放
                        .setPlayPosition(position)
                        .build(holder.player)
                    // Missing cover or play lists become empty lists, and a missing id becomes
                    // video id 0.
                    holder.player.coverUrlList = girl.resource?.coverList ?: arrayListOf()
                    holder.player.playUrlList = girl.resource?.playUrlList ?: arrayListOf()
                    holder.player.videoId = girl.resource?.id?.toLong() ?: 0L
                    // Shows the first cover as the player's preview image.
                    holder.player.loadCoverImage(girl.resource!!.coverList!![0], R.drawable.black_corner, R.drawable.black_corner)
                    // Title, back and fullscreen controls are hidden in the feed row.
                    holder.player.titleTextView.visibility = View.GONE
                    holder.player.backButton.visibility = View.GONE
                    holder.player.fullscreenButton.visibility = View.GONE
                    holder.player.setLink(girl.resource!!.link)
                }
                "picture" -> {
                    holder.player.visibility = View.GONE
                    holder.thumb.visibility = View.VISIBLE
                    // Passes the whole cover list with its first entry so that RetryCoverListener
                    // can move on to later covers.
                    loadCover(girl.resourceList?.get(0)?.coverList?.get(0),
                        girl.resourceList?.get(0)?.coverList,
                        girl.resourceList?.get(0)?.id?.toLong(),
                        holder)
                }
                else -> {
                    holder.thumb.visibility = View.VISIBLE
                    holder.player.visibility = View.GONE
                    loadCover(girl.resourceList?.get(0)?.coverList?.get(0),
                        girl.resourceList?.get(0)?.coverList,
                        girl.resourceList?.get(0)?.id?.toLong(),
                        holder)
                }
            }
            holder.thumb.setThrottledClick {
                listener?.onThumbClick(girl)
            }
        }

        //more
        holder.moreAction?.setThrottledClick {
            listener?.onMoreClick(girl)
        }

        //like
        if (girl.emojiRes == 0) {
            holder.likeBtn.setImageResource(R.drawable.like2)
            holder.likeLayout?.setThrottledClick {
                listener?.onLikeClick(girl, it)
            }
        } else {
            // Once a reaction exists its drawable is shown and an empty handler takes the place of
            // the like callback.
            holder.likeBtn.setImageResource(girl.emojiRes)
            holder.likeLayout.setThrottledClick {}
        }

        //comment
        if (girl.latestMsgWithUser?.content.isNullOrEmpty()) {
            holder.msgBtn.visibility = View.VISIBLE
            holder.commentLayout.visibility = View.GONE
            holder.msgBtn.setThrottledClick {
                listener?.onCommentClick(girl)
            }
        } else {
            holder.commentLayout.visibility = View.VISIBLE
            holder.msgBtn.visibility = View.GONE
            holder.commentLayout?.setThrottledClick {
                listener?.onCommentClick(girl)
            }

            // If parsing fails, the default model stays in place, the raw content is reported to
            // Bugly, and contentModel on the message is not set.
            var contentModel = ChatContentModel()
            try {
                contentModel = CommonConfig.instance.gson!!
                    .fromJson(girl.latestMsgWithUser!!.content, ChatContentModel::class.java)
                girl.latestMsgWithUser!!.contentModel = contentModel
            } catch (e: Exception) {
                CrashReport.postCatchedException(Throwable("chat msg:${girl.latestMsgWithUser!!.content}"))
            }
            // Media messages get a fixed tag such as "@nickname: [video]", and other messages show
            // the parsed text.
            when (girl.latestMsgWithUser!!.msgType) {
                "video" -> {
                    holder.commentTxt.text = "@${girl.nickname}: [video]"
                }
                "image" -> {
                    holder.commentTxt.text = "@${girl.nickname}: [image]"
                }
                else -> {
                    // When the author id as a string equals this device's id, the text is shown
                    // without the @nickname prefix.
                    if (girl.authorId.toString() != DeviceId.getDeviceId()) {
                        holder.commentTxt.text = "@${girl.nickname}: ${contentModel.text}"
                    } else {
                        holder.commentTxt.text = "${contentModel.text}"
                    }
                }
            }
            // Adds the "Sent " prefix, giving output such as "Sent 3 min ago".
            holder.commentTime.text = "Sent " + calculateTime(girl.latestMsgWithUser?.sendTime ?: System.currentTimeMillis())
        }
        //more comments
        holder.commentMore.setThrottledClick {
            // Set on every bind, whether or not a preview is shown.
            listener?.onCommentClick(girl)
        }

    }

    /**
     * Uses strict thresholds and integer division. 90 minutes (5,400,000 ms) is over one hour,
     * giving "1 hr ago"; exactly 24 hours is not over a day, giving "24 hr ago". A send time in
     * the future, or the current-time fallback, gives "just now".
     */
    private fun calculateTime(sendTime: Long): CharSequence {
        val currentTime = System.currentTimeMillis()
        // Logs on every call, so once or twice per bound row.
        AppLogger.log("currentTime:", currentTime.toString())

        val ago = currentTime - sendTime
        return if (ago > 24 * 60 * 60 * 1000L) {
            "${ago / (24 * 60 * 60 * 1000L)} days ago"
        } else if (ago > 60 * 60 * 1000L) {
            "${ago / (60 * 60 * 1000L)} hr ago"
        } else if (ago > 60 * 1000L) {
            "${ago / (60 * 1000L)} min ago"
        } else {
            "just now"
        }
    }

    /**
     * Returns without loading when the cover or its list is null or empty, which leaves the
     * thumbnail showing whatever image was loaded before.
     */
    private fun loadCover(cover: String?, coverList: ArrayList<String>?, id: Long?, holder: IlkeViewHolder) {
        if (cover.isNullOrEmpty()) {
            return
        }
        if (coverList.isNullOrEmpty()) {
            return
        }
        // Loads with the application context into holder.thumb, and gives the listener the same id
        // as both its id and its video id (0 when null).
        ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(cover))
            .skipMemoryCache(false)
            .listener(RetryCoverListener(cover, coverList, this, id, holder, id ?: 0L))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.thumb)
    }

    /**
     * Notifies the inserted range before checking size, so showNoData fires only when the list was
     * empty and the new batch is empty too, for example oldSize 0 with addCount 0.
     */
    fun addData(girls: List<Girl>) {
        val oldSize = data.size
        val addCount = girls.size
        data.addAll(girls)
        notifyItemRangeInserted(oldSize, addCount)
        if (data.size == 0) {
            listener?.showNoData()
        }
    }

    /**
     * Clears before adding and redraws every row; an empty input list triggers showNoData.
     */
    fun replace(girls: MutableList<Girl>) {
        data.clear()
        data.addAll(girls)
        notifyDataSetChanged()
        if (data.size == 0) {
            listener?.showNoData()
        }
    }

    // On failure, retries with the next cover in the list after a short delay
    class RetryCoverListener(cover: String, var list: ArrayList<String>, var adapter: IlkeAdapter, var id: Long?, var holder: IlkeViewHolder, videoId: Long) :
        ImageLoadListener(videoId, cover, null) {
        /**
         * Counts failures seen by this listener and serves as the index of the next cover to try.
         */
        private var retryCount: Int = 0

        /**
         * With a list of 3 covers, the first failure sets the count to 1 and schedules list[1]
         * after 100 ms. That load gets a new RetryCoverListener whose count starts at zero. Once
         * the count reaches list.size, it returns false so that Glide goes on to its normal
         * failure handling.
         */
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            retryCount++
            if (list.size > retryCount) {
                MainThreads.postDelayed({
                    adapter.loadCover(list[retryCount], list, id, holder)
                }, 100)
                return super.onLoadFailed(e, model, target, isFirstResource)
            }

            return false
        }

    }


    /**
     * Passes the icon URL, the author id and the callback on to AuthorCacheListener.
     */
    class IconLoadListener(iconUrl: String, authorId: Long?, callback: AuthorCacheListener.Callback) : AuthorCacheListener(authorId, iconUrl, callback)


    /**
     * The author id falls back to an empty string and the URL to an empty string when there is no
     * avatar. On failure, the callback calls loadIcon again for the same girl and holder as long
     * as the URL is non-empty.
     */
    private fun loadIcon(girl: Girl, holder: IlkeViewHolder) {
        val url = girl.avatarList?.firstOrNull()?.url ?: ""
        IconUrlCache.getInstance().normalizeUrl(girl.authorId ?: "", url)
        ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(url))
            .listener(IconLoadListener(url, girl.authorId?.toLongOrNull(), object : AuthorCacheListener.Callback {
                override fun onSuccess() {}
                override fun onFailure() {
                    if (url.isNotEmpty()) loadIcon(girl, holder)
                }
            }))
            .transition(DrawableTransitionOptions.withCrossFade())
            .transform(CircleCrop())
            .error(R.drawable.error)
            .into(holder.icon)
    }
}
