/*
 * Binds each Girl item to a list row. The row loads the first avatar through IconUrlCache with a
 * blur placeholder and a cross-fade. It shows a video player and sound icon only when the item has
 * resources, and its four buttons forward clicks as item-child clicks. Each video row gets a
 * PlayCallback that hides the player and sound icon when playback ends or fails. The
 * VideoPlayerHolder entry keyed by the player is flagged as started. onDestroy walks the layout
 * manager's attached children and tears down each row's player.
 */
package lover.heart.date.sweet.sweetdate.view.dialog.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.cache.IconUrlCache
import com.example.config.singleClick
import com.example.config.model.Girl
import com.example.config.video.VideoPlayerHolder
import com.example.config.view.RoundVideoView
import com.vdate.match.like.uu.R

class HotGirlDialogAdapter(layoutResId: Int, data: MutableList<Girl>?) :
    BaseQuickAdapter<Girl, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Girl) {
        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        val ivCancelLike = holder.getView<ImageView>(R.id.iv_cancel_like)
        val ivLike = holder.getView<ImageView>(R.id.iv_like)
        val ivSound = holder.getView<ImageView>(R.id.iv_sound)
        val requestOptions = RequestOptions().placeholder(R.drawable.show_blur).centerCrop()
        val transition = DrawableTransitionOptions.withCrossFade()

        IconUrlCache.getInstance().loadAvatars(item.avatarList?.firstOrNull()?.url, item.authorId, item.avatarList, ivIcon, requestOptions, transition)
        
        val player = holder.getView<RoundVideoView>(R.id.player)
        // A null resourceList counts the same as an empty one, so such items get no player.
        val hasVideo = item.resourceList?.isNotEmpty() == true
        
        if (hasVideo) {
            player.visibility = View.VISIBLE
            ivSound.visibility = View.VISIBLE
            val video = item.resourceList?.get(0)
            player.setPlayTag(TAG)
            player.setPlayPosition(holder.adapterPosition)
            val videoUrl = video?.playUrlList?.get(0)
            // The URL stored as a view tag on an earlier bind is compared, so a recycled view now
            // bound to a different item is set up again even while playing.
            val isPlaying = (player.currentPlayer?.isInPlayingState ?: false) && player.getTag(R.id.player) == videoUrl
            // Skipped while already playing this video, so a rebind does not restart the current video.
            if (!isPlaying) {
                player.setUpLazy(videoUrl, true, null, null, "")
                player.setTag(R.id.player, videoUrl)
            }
            // A new callback is attached on every bind so its hide actions target the views of the
            // row as currently bound.
            player.setVideoAllCallBack(PlayCallback(player, ivSound))
            val holder = VideoPlayerHolder.getAll()[player.getKey()]
            holder?.isPlayStarted = true
            player.startPlayLogic()
        } else {
            player.visibility = View.GONE
            ivSound.visibility = View.GONE
        }
        // The position is read when the click happens, not at bind time, so it reflects where the
        // row is now.
        ivCancelLike?.singleClick { setOnItemChildClick(it, holder.adapterPosition) }
        ivLike?.singleClick { setOnItemChildClick(it, holder.adapterPosition) }
        holder.getView<View>(R.id.tv_item_chat_hot_girl_call).singleClick { setOnItemChildClick(it, holder.adapterPosition) }
        holder.getView<View>(R.id.tv_item_chat_hot_girl_msg).singleClick { setOnItemChildClick(it, holder.adapterPosition) }
        holder.setText(R.id.tv_name, item.nickname)
    }

    // Stops and releases the video players of all attached item views.
    fun onDestroy() {
        // With no data there are no players to release, and the layout manager is never touched.
        if (data.isNullOrEmpty()) {
            return
        }
        val recyclerView = recyclerView
        // Only children currently attached to the layout manager are visited.
        val llm = recyclerView.layoutManager!!
        for (i in 0..llm.childCount) {
            val holder = llm.getChildAt(i)?.let { recyclerView.getChildViewHolder(it) }
            (holder as? BaseViewHolder)?.getView<RoundVideoView>(R.id.player)?.run {
                onVideoPause()
                release()
                // Detaching the callback stops PlayCallback from changing these views after
                // teardown.
                setVideoAllCallBack(null)
            }
        }
    }

    companion object {
        const val TAG = "HotGirlDialogAdapter"
    }
}
