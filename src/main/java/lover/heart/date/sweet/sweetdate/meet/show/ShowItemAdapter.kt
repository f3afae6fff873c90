/*
 * Binds a list of Video entries into square grid cells, sized so three fit across the screen width
 * after 45dp of spacing. While the locked flag is set, cells at or beyond CommonConfig's
 * pageIndex2 show a mask and lock icon, and taps on the cover or action icon go to onLockClick.
 * Other cells load the cover without disk caching and pass taps to onPictureClick or onVideoClick
 * according to the video's type. screenWidth is filled in onCreateViewHolder, which runs before
 * the holder it creates is bound.
 */
package lover.heart.date.sweet.sweetdate.meet.show

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.CommonConfig
import com.example.config.TransformOptions
import com.example.config.ViewClickUtils
import com.example.config.model.Video
import com.example.config.view.RoundedCornerTransform
import com.vdate.match.like.uu.R
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.utils.SystemUtil
import me.jessyan.autosize.utils.AutoSizeUtils

class ShowItemAdapter(
    var data: MutableList<Video>?,
    var locked: Boolean,
    var listener: OnItemClickListener
) :
    RecyclerView.Adapter<ShowItemAdapter.ShowItemViewHolder>() {
    /**
     * A null list counts as zero items, so the adapter requests no binds.
     */
    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ShowItemViewHolder, position: Int) {
        // This guard makes the data!! below non-null, and an empty or null list binds nothing.
        if (data.isNullOrEmpty())
            return
        val video = data!![position]
        // Width and height use the same formula, so the cell is square; with screenWidth 1080 and
        // 45dp = 135px, each side is (1080 - 135) / 3 = 315px.
        holder.item_girl_layout.layoutParams.width =
            (screenWidth - (AutoSizeUtils.dp2px(App.instance, 45f))) / 3
        holder.item_girl_layout.layoutParams.height =
            (screenWidth - (AutoSizeUtils.dp2px(App.instance, 45f))) / 3
        // Positions are zero-based, so with pageIndex2 = 3, cells 0 to 2 stay open and cells from
        // 3 onward are locked.
        if (locked && position > CommonConfig.getInstance().pageIndex2 - 1) {
            // coverList?.get(0) throws on an empty list and video.id!! on a null id, so both must be
            // filled.
            IconUrlCache.getInstance()
                .loadIcon(
                    video.coverList?.get(0),
                    video.id!!.toInt(),
                    video.coverList,
                    holder.girl_img,
                    TransformOptions.bitmapTransform(RoundedCornerTransform(App.instance)),
                    DrawableTransitionOptions.withCrossFade()
                )
            holder.mask.visibility = View.VISIBLE
            holder.lock.visibility = View.VISIBLE
            ViewClickUtils.debounceClick(holder.action, click = {
                listener.onLockClick()
            })
            ViewClickUtils.debounceClick(holder.girl_img, click = {
                listener.onLockClick()
            })
        } else {
            // Unlocked covers skip the disk cache and get no rounded-corner transform, unlike
            // covers in the locked branch.
            IconUrlCache.getInstance().loadIcon(
                video.coverList?.get(0), video.id!!.toInt(), video.coverList, holder.girl_img,
                requestOption = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE),
                DrawableTransitionOptions.withCrossFade()
            )
            holder.mask.visibility = View.GONE
            holder.lock.visibility = View.GONE
            // Pictures hide the action icon, while videos show a play icon and accept taps on
            // either that icon or the cover.
            if (video.type == "picture") {
                holder.action.visibility = View.GONE
                ViewClickUtils.debounceClick(holder.girl_img, click = {
                    listener?.onPictureClick(video, position)
                })
            } else if (video.type == "video") {
                holder.action.visibility = View.VISIBLE
                holder.action.setImageResource(R.drawable.play_absolute)
                ViewClickUtils.debounceClick(holder.action, click = {
                    listener?.onVideoClick(video, position)
                })
                ViewClickUtils.debounceClick(holder.girl_img, click = {
                    listener?.onVideoClick(video, position)
                })
            }
        }
    }

    /**
     * Pixel width of the screen, read from the parent's context each time a holder is created.
     */
    var screenWidth = 0
    fun fib(i: Int) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowItemViewHolder {
        screenWidth = SystemUtil.getScreenWidth(parent.context)
        return ShowItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_show, parent, false)
        )
    }

    /**
     * Looks up the cell's views once per holder so binds can reuse them.
     */
    class ShowItemViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        var item_girl_layout: CardView = view.findViewById(R.id.item_girl_layout)
        var girl_img: ImageView = view.findViewById(R.id.girl_img)
        var action: ImageView = view.findViewById(R.id.action)
        var mask: View = view.findViewById(R.id.mask)
        var lock: ImageView = view.findViewById(R.id.lock)
    }

    interface OnItemClickListener {
        fun onLockClick()
        fun onPictureClick(video: Video, position: Int)
        fun onVideoClick(video: Video, position: Int)
    }

}
