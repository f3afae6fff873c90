/*
 * Shows an author's media list, masking content for a locked author and loading each cover with a
 * fallback to later covers. Binding reads the lock flag in girlData to pick one of two paths: a
 * masked path whose clicks open the author, or an open path whose clicks report a picture or video
 * through AuthorCallback. Both paths start with the first cover URL. A failed load posts a delayed
 * retry with the next URL, but only while the holder still shows the same item.
 */
package com.example.other.author

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.Target
import com.example.config.AppContextHolder
import com.example.config.CommonConfig
import com.example.config.ImageLoadListener
import com.example.config.ImageLoader
import com.example.config.ImageUrl
import com.example.config.MainHandler
import com.example.config.clickWithDebounce
import com.example.config.config.AuthorChatKeys
import com.example.config.model.Girl
import com.example.config.model.Video
import com.example.other.R
import jp.wasabeef.glide.transformations.BlurTransformation

class AuthorAdapter(
    val data: ArrayList<Video>,
    var girlData: Girl,
    val callback: AuthorCallback,
    var type: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    fun refreshUnlock(argData: Girl) {
        girlData = argData
        notifyDataSetChanged()
    }

    /**
     * Appends to the list passed into the constructor, so the caller's list grows too. Only the
     * new range is notified: with 10 existing and 4 new items, positions 10 to 13 are inserted.
     */
    fun insertVideos(videos: ArrayList<Video>) {
        val begin = data.size
        data.addAll(videos)
        notifyItemRangeInserted(begin, videos.size)
    }

    /**
     * A locked author shows at most five rows, so 8 videos give 5 and 3 give 3. Unlocked, every
     * video is shown.
     */
    override fun getItemCount(): Int {
        return if (girlData.locked) {
            if (data.size > 5)
                5
            else data.size
        } else
            data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's current adapter position is used instead of the position argument. The
        // click handlers below capture this same value.
        val adapterPosition = holder.adapterPosition
        val item = data[adapterPosition]
        val videoViewHolder = (holder as AuthorVideoViewHolder)

        // For a locked author, items past the free count are shown masked and open the author instead
        if (girlData.locked && adapterPosition >= CommonConfig.instance.pageIndex2) {
            videoViewHolder.mask.visibility = View.VISIBLE
            videoViewHolder.lock.visibility = View.VISIBLE

            videoViewHolder.icon.clickWithDebounce {
                // A non-blank udid is preferred as the author identifier, falling back to
                // authorId, or to an empty string when both are missing.
                if (girlData.udid.isNullOrBlank())
                    callback.onAuthorClick(girlData.authorId ?: "")
                else
                    callback.onAuthorClick(girlData.udid!!)
            }

            videoViewHolder.thumb.clickWithDebounce {
                if (girlData.udid.isNullOrBlank())
                    callback.onAuthorClick(girlData.authorId ?: "")
                else
                    callback.onAuthorClick(girlData.udid!!)
            }

            // Only the masked path applies the blur. Index 0 means a failed first cover moves on
            // to the second.
            loadCover(item.coverList?.getOrNull(0), item.coverList, item.id?.toLong(), videoViewHolder, 0)
        } else {
            videoViewHolder.mask.visibility = View.GONE
            videoViewHolder.lock.visibility = View.GONE

            // Pictures hide the type icon and only the thumbnail reacts. Videos show the video
            // icon, and both the icon and the thumbnail open the video.
            if (item.type == "picture") {
                videoViewHolder.icon.visibility = View.GONE
                videoViewHolder.thumb.clickWithDebounce {
                    callback.onPictureClick(item, adapterPosition)
                }
            } else if (item.type == "video") {
                videoViewHolder.icon.setImageResource(R.drawable.profile_list_icon_video)
                videoViewHolder.icon.clickWithDebounce {
                    callback.onVideoClick(item, adapterPosition)
                }
                videoViewHolder.thumb.clickWithDebounce {
                    callback.onVideoClick(item, adapterPosition)
                }
                videoViewHolder.icon.visibility = View.VISIBLE
            }
            loadUnblurredCover(item.coverList?.getOrNull(0), item.coverList, item.id?.toLong(), videoViewHolder)
        }
    }

    /**
     * Returns without loading when the URL or the list is null or empty. With three covers: cover
     * 0 fails, so cover 1 is retried, then cover 2. When cover 2 fails, failIndex 3 is not below
     * the size 3, so false is returned and no retry is posted.
     */
    private fun loadCover(url: String?, list: ArrayList<String>?, vId: Long?, holder: AuthorVideoViewHolder, index: Int) {
        if (url.isNullOrEmpty()) return
        if (list.isNullOrEmpty()) return

        ImageLoader.with(AppContextHolder.getContext())
            .load(ImageUrl(url))
            .placeholder(R.drawable.blur1)
            .transform(CenterCrop(), BlurTransformation(25, 5))
            .listener(object : ImageLoadListener(vId ?: 0, url, null) {
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    // On failure, try the next cover in the list
                    var failIndex = index
                    failIndex++
                    if (list.size <= failIndex)
                        return false

                    // The retry runs 100 ms later, and only if the holder's current item still
                    // holds this exact list instance, compared by reference. This keeps a recycled
                    // holder from receiving a stale cover.
                    MainHandler.postDelayed({
                        if (data.getOrNull(holder.adapterPosition)?.coverList === list) {
                            loadCover(list[failIndex], list, vId, holder, failIndex)
                        }
                    }, 100)
                    return super.onLoadFailed(e, model, target, isFirstResource)
                }
            })
            .into(holder.thumb)

    }

    /**
     * Uses the same fallback chain as loadCover, without the blur.
     */
    private fun loadUnblurredCover(url: String?, list: ArrayList<String>?, vId: Long?, holder: AuthorVideoViewHolder, index: Int = 0) {
        if (url.isNullOrEmpty()) return
        if (list.isNullOrEmpty()) return

        ImageLoader.with(AppContextHolder.getContext())
            .load(ImageUrl(url))
            .placeholder(R.drawable.blur1)
            .listener(object : ImageLoadListener(vId ?: 0, url, null) {
                // Starts at the index of the URL this request loads and advances once per failure.
                private var failSize = index

                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    // On failure, try the next cover in the list
                    failSize += 1
                    if (list.size <= failSize) {
                        return false
                    }

                    MainHandler.postDelayed({
                        if (list.size > failSize && data.getOrNull(holder.adapterPosition)?.coverList === list) {
                            loadUnblurredCover(list[failSize], list, vId, holder, failSize)
                        }
                    }, 100)
                    return super.onLoadFailed(e, model, target, isFirstResource)
                }
            })
            .into(holder.thumb)

    }

    /**
     * The layout follows the value of type at creation time. Both layouts use
     * AuthorVideoViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (type == AuthorChatKeys.authorChatKey) {
            AuthorVideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false))
        } else
            AuthorVideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_moments_chat_layout, parent, false))
    }

    interface AuthorCallback {
        fun onVideoClick(video: Video, index: Int)

        fun onPictureClick(video: Video, index: Int)

        fun onAuthorClick(authorId: String)
    }

    /**
     * Has the same effect as refreshUnlock. Flipping the lock flag also changes getItemCount.
     */
    fun unlockVideo(girl: Girl) {
        this.girlData = girl
        notifyDataSetChanged()
    }

}
