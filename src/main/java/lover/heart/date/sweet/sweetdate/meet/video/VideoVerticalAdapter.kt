/*
 * Feeds a vertical, full-screen video list from one list of Girl records, in which every sixth row
 * uses an ad layout but still shows the Girl at that position. Data enters through replace, which
 * swaps the whole list, or addData, which appends, and binding reads only from that list. Binding
 * fills the profile fields, wires each tappable view to the matching OnVideoActionListener method,
 * configures a GSY player for the record's first resource and hands the player to onPlayerReady.
 * Normal and ad rows share this flow but differ in layout, caching, callback and cover image.
 */
package lover.heart.date.sweet.sweetdate.meet.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.cache.SampleCoverVideo
import com.example.config.ActivityTracker
import com.example.config.AppLogger
import com.example.config.CommonConfig
import com.example.config.CountryHelper
import com.example.config.FcmLogger
import com.example.config.setDebouncedClick
import com.example.config.model.Girl
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import lover.heart.date.sweet.sweetdate.R

/**
 * listener is a var, and every click lambda reads it when tapped, not when bound, so swapping it
 * redirects rows that are already bound.
 */
class VideoVerticalAdapter(var listener: OnVideoActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var girlList: ArrayList<Girl> = ArrayList()
    /**
     * Returns the girlList instance itself, not a copy; editing it without a notify call leaves
     * the RecyclerView out of step with the data.
     */
    val allData: ArrayList<Girl>
        get() = girlList

    companion object {
        /**
         * View-type codes returned by getItemViewType; onCreateViewHolder treats any value other
         * than TYPE_NORMAL as an ad row.
         */
        const val TYPE_AD = 0
        const val TYPE_NORMAL = 1
    }

    /**
     * Receives user actions and player hand-offs from bound rows; showNoData is called only from
     * replace, when the new list is empty.
     */
    interface OnVideoActionListener {
        fun onItemClick(data: Girl, view: View)
        fun onGiftClick(data: Girl)
        fun onChatClick(data: Girl)
        fun onCallClick(data: Girl)
        fun onReportClick(data: Girl)
        fun onPlayerReady(player: SampleCoverVideo)
        fun showNoData()
    }

    /**
     * New items go at the end, starting at the old size. With 10 existing and 3 new, positions 10
     * to 12 are notified as inserted.
     */
    fun addData(newData: List<Girl>) {
        val startPosition = girlList.size
        girlList.addAll(newData)
        notifyItemRangeInserted(startPosition, newData.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_NORMAL) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_vertical_layout_second, parent, false)
            return VideoVerticalViewHolder(view)
        } else {
            // Any view type other than TYPE_NORMAL, in practice TYPE_AD, gets the ad layout and ad
            // holder.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_vertical_ad_layout_second, parent, false)
            return VideoVerticalAdViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // Both branches give girlList.size, so an empty list yields 0 rows.
        return if (girlList.isEmpty()) 0 else girlList.size
    }


    override fun getItemViewType(position: Int): Int {
        // Zero-based positions 5, 11, 17 and so on match: for position 5, (1 + 5) % 6 == 0. The ad
        // row has no item of its own; it binds girlList[position], so that record appears in the
        // ad layout.
        if ((1 + position) %6 == 0 ){  //每6条中的第6条为广告位
            com.example.config.AppLogger.log("ad_test","1,ad:$position")
            return TYPE_AD
        }
        return TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoVerticalAdViewHolder) {
            // A position past the end of the list leaves the row unbound instead of throwing.
            if (girlList.size > position) {
                // Ad rows force the call icon and price area visible before play fills them.
                holder.to_call.visibility = View.VISIBLE
                holder.priceLayout.visibility = View.VISIBLE
                FcmLogger.log("ad -> video2")
                val data = girlList[position]
                play(holder, data, position)
            }
        }else {
            // Any holder that is not the ad holder is assumed to be the normal holder; any other
            // type would throw ClassCastException here.
            val videoHolder = holder as VideoVerticalViewHolder
            if (girlList.size > position) {
                val data = girlList[position]
                IconUrlCache.getInstance().loadAvatars(data.avatarList?.firstOrNull()?.url,data.authorId,data.avatarList, videoHolder.icon,
                    RequestOptions().transform(CircleCrop()).diskCacheStrategy(DiskCacheStrategy.ALL), DrawableTransitionOptions.withCrossFade()
                )
                // When isMaxPageSize is set, the call icon is always shown; otherwise showFree
                // swaps in the free-gift icon.
                if (CommonConfig.getInstance().isMaxPageSize){
                    videoHolder.to_call?.setImageResource(R.mipmap.to_call)
                }else{
                    if (data.showFree){
                        videoHolder.to_call?.setImageResource(R.mipmap.send_gift_free)
                    }else{
                        videoHolder.to_call?.setImageResource(R.mipmap.to_call)
                    }
                }
                AppLogger.log("icon_3", "${data.authorId},${data.nickname},${data.avatarList?.firstOrNull()}")
                videoHolder.author.text = data.nickname
                // The country lookup is keyed by authorId when it has text, and by udid otherwise.
                if (data.authorId.isNullOrBlank()){
                    videoHolder.location.text = CountryHelper.getCountryName(data.locale,data.udid ?: "")
                }else{
                    videoHolder.location.text = CountryHelper.getCountryName(data.locale,data.authorId ?: "")
                }
                // The rating is fixed per author by hashCode() % 3: a hash of 7 gives 1 and 4.5
                // stars. A null authorId hashes to 0 and gives 5 stars; a negative hash leaves -1
                // or -2, for example -4 % 3 == -1, which falls through to 4 stars.
                if (data.authorId.hashCode() % 3 == 0) videoHolder.rating.rating = 5F
                else if (data.authorId.hashCode() % 3 == 1) videoHolder.rating.rating = 4.5F
                else videoHolder.rating.rating = 4F
                videoHolder.dot_animation?.playAnimation()
                videoHolder.likeNum?.text = data.likeCount.toString()
                videoHolder.age.text = data.age.toString()
                videoHolder.desc.text = data.description
                // Shows the configured minimum coin count followed by the localized coins word,
                // read through the application context rather than the holder's view.
                videoHolder.price?.text = CommonConfig.getInstance().cancelGiftMinCoins.toString() + " " + ActivityTracker.getAppContext().resources.getString(R.string.text_coins)
                // to_call and priceLayout both lead to onCallClick, and sb and icon both lead to
                // onItemClick with the whole row view.
                videoHolder.to_call?.setDebouncedClick {
                    listener?.onCallClick(data)
                }
                videoHolder.sb.setDebouncedClick {
                    listener?.onItemClick(data, videoHolder.itemView)
                }
                videoHolder.to_chat?.setDebouncedClick {
                    listener?.onChatClick(data)
                }
                videoHolder.send_gift?.setDebouncedClick {
                    listener?.onGiftClick(data)
                }
                videoHolder.priceLayout?.setDebouncedClick {
                    listener?.onCallClick(data)
                }
                videoHolder.icon.setDebouncedClick {
                    listener?.onItemClick(data, videoHolder.itemView)
                }
                videoHolder.report?.setDebouncedClick {
                    listener?.onReportClick(data)
                }
                // This is a static call on GSYVideoType, so the full-screen scale type is set for
                // the player library as a whole, not just this row.
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL) //设置全屏时的视频比例
                // Plays the first URL of the first resource, with looping on and caching while
                // playing off, unlike ad rows. The shared play tag plus this row's position
                // identify the player. A null resourceList or URL list passes null as the URL,
                // while an empty list makes get(0) throw.
                videoHolder.gsyVideoOptionBuilder.setIsTouchWiget(false)
                    .setUrl(data.resourceList?.get(0)?.playUrlList?.get(0))
                    .setCacheWithPlay(false)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setPlayTag("PlayVerticalAdapter")
                    .setPlayPosition(position)
                    .setShowFullAnimation(false)
                    .setNeedShowWifiTip(false)
                    .setNeedLockFull(false)
                    .setLooping(true)
                    .setThumbPlay(false)
                    .setPlayPosition(position)
                    .setVideoAllCallBack(PlayEventCallback())
                    .build(videoHolder.gsyVideoPlayer)
                videoHolder.gsyVideoPlayer?.hideLoading(false)
                // A missing first resource or id gives videoId 0.
                videoHolder.gsyVideoPlayer.videoId = data.resourceList?.get(0)?.id?.toLong() ?: 0
                val list = ArrayList<String>()
                data.avatarList?.forEach {
                    list.add(it.url)
                }
                // This runs before the URL and cover lists are replaced below; in play, the same
                // call comes after them.
                videoHolder.gsyVideoPlayer.resetPlayUrlIndex()
                videoHolder.gsyVideoPlayer.authorId = data.authorId ?: ""
                videoHolder.gsyVideoPlayer.coverUrlList = list
                videoHolder.gsyVideoPlayer.playUrlList = data.resourceList?.get(0)?.playUrlList ?: ArrayList()
                // Unlike the safe calls above, this uses !! on resourceList, so a null list throws
                // NullPointerException; icon_video_bg is passed for both image arguments.
                videoHolder.gsyVideoPlayer.loadCoverImage(data.resourceList!![0]?.coverList?.get(0) ?: "", R.mipmap.icon_video_bg, R.mipmap.icon_video_bg)
                // The listener gets the player only after every player field above has been set.
                listener?.onPlayerReady(videoHolder.gsyVideoPlayer)
            }
        }
    }

    /**
     * This binds an ad-type row from the same Girl data. Unlike normal rows, it caches while
     * playing, uses AdPlayEventCallback, takes its position from the holder, and falls back to
     * a different placeholder cover.
     */
    private fun play(videoHolder: VideoVerticalAdViewHolder, data: Girl, position: Int) {
        // Same icon choice as for normal rows.
        if (CommonConfig.getInstance().isMaxPageSize){
            videoHolder.to_call?.setImageResource(R.mipmap.to_call)
        }else{
            if (data.showFree){
                videoHolder.to_call?.setImageResource(R.mipmap.send_gift_free)
            }else{
                videoHolder.to_call?.setImageResource(R.mipmap.to_call)
            }
        }
        IconUrlCache.getInstance().loadAvatars(data.avatarList?.firstOrNull()?.url,data.authorId,data.avatarList, videoHolder.icon,
            RequestOptions().transform(CircleCrop()).diskCacheStrategy(DiskCacheStrategy.ALL), DrawableTransitionOptions.withCrossFade()
        )
        AppLogger.log("icon_1", "${data.authorId},${data.nickname},${data.avatarList?.firstOrNull()}")
        videoHolder.author.text = data.nickname
        if (data.authorId.isNullOrBlank()){
            videoHolder.location.text = CountryHelper.getCountryName(data.locale,data.udid ?: "")
        }else{
            videoHolder.location.text = CountryHelper.getCountryName(data.locale,data.authorId ?: "")
        }
        // Same hashCode-based rating as for normal rows, so an author gets the same stars in
        // either layout.
        if (data.authorId.hashCode() % 3 == 0) videoHolder.rating.rating = 5F
        else if (data.authorId.hashCode() % 3 == 1) videoHolder.rating.rating = 4.5F
        else videoHolder.rating.rating = 4F
        videoHolder.sb.setDebouncedClick {
            listener?.onItemClick(data, videoHolder.itemView)
        }
        videoHolder.likeNum?.text = data.likeCount.toString()
        videoHolder.age.text = data.age.toString()
        videoHolder.desc.text = data.description
        videoHolder.to_call?.setDebouncedClick {
            listener?.onCallClick(data)
        }
        videoHolder.to_chat.setDebouncedClick {
            listener?.onChatClick(data)
        }
        videoHolder.send_gift?.setDebouncedClick {
            listener?.onGiftClick(data)
        }
        videoHolder.dot_animation?.playAnimation()
        videoHolder.priceLayout?.setDebouncedClick {
            listener?.onCallClick(data)
        }
        videoHolder.icon.setDebouncedClick {
            listener?.onItemClick(data, videoHolder.itemView)
        }
        videoHolder.report?.setDebouncedClick {
            listener?.onReportClick(data)
        }
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL) //设置全屏时的视频比例
        videoHolder.gsyVideoOptionBuilder.setIsTouchWiget(false)
            .setUrl(data.resourceList?.get(0)?.playUrlList?.get(0))
            .setCacheWithPlay(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setPlayTag("PlayVerticalAdapter")
            .setPlayPosition(videoHolder.getPosition())
            .setShowFullAnimation(false)
            .setNeedShowWifiTip(false)
            .setNeedLockFull(false)
            .setLooping(true)
            .setThumbPlay(false)
            .setPlayPosition(videoHolder.getPosition())
            .setVideoAllCallBack(AdPlayEventCallback())
            .build(videoHolder.gsyVideoPlayer)
        // Here the listener gets the player before the play URL list, cover list, author and video
        // id below are assigned.
        listener?.onPlayerReady(videoHolder.gsyVideoPlayer)
        val list = ArrayList<String>()
        data.avatarList?.forEach {
            list.add(it.url)
        }
        videoHolder.gsyVideoPlayer.playUrlList = data.resourceList?.get(0)?.playUrlList ?: ArrayList()
        videoHolder.gsyVideoPlayer.coverUrlList = list
        videoHolder.gsyVideoPlayer.authorId = data.authorId ?: ""
        videoHolder.gsyVideoPlayer.videoId = data.resourceList?.get(0)?.id?.toLong() ?: 0
        videoHolder.gsyVideoPlayer.resetPlayUrlIndex()
        // The same !! on resourceList as for normal rows means a null list throws; icon_vip_audit
        // is passed for both image arguments.
        videoHolder.gsyVideoPlayer.loadCoverImage(data.resourceList!![0]?.coverList?.get(0) ?: "", R.mipmap.icon_vip_audit, R.mipmap.icon_vip_audit)
    }

    /**
     * Replaces the contents in place, keeping the same list instance that allData returns, then
     * redraws every row with notifyDataSetChanged.
     */
    fun replace(girls: List<Girl>) {
        girlList.clear()
        girlList.addAll(girls)
        notifyDataSetChanged()
        // An empty result is reported to the listener only after the adapter has already been
        // cleared and notified.
        if (girlList.size == 0) {
            listener?.showNoData()
        }
    }
}
