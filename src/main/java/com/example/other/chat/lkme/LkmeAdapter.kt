/*
 * RecyclerView adapter that shows a list of Girl items in item_lkme rows, backed by one ArrayList.
 * Callers fill it with addData or replace, trim it with removeById and empty it with clearAll, and
 * each change is followed by the matching notify call. Binding loads the round avatar, sets the
 * name, price, age and optional status badge, and blurs the name when the network is not allowed
 * and isIlike is false. Taps on the row, msg_icon and video icon go to the Listener, and an empty
 * list after addData or replace triggers showNoData.
 */
package com.example.other.chat.lkme

import android.graphics.BlurMaskFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.model.Girl
import com.example.other.R
import kotlin.random.Random

class LkmeAdapter(private val isIlike: Boolean, private val mListener: Listener?) : RecyclerView.Adapter<LkmeAdapter.ViewHolder>() {

    private val TAG = "LkmeAdapter"
    private val data = ArrayList<Girl>()

    /**
     * Appends after the current items; with 5 items held and 3 added, positionStart is 5 and
     * notifyItemRangeInserted(5, 3) animates only the new rows.
     */
    fun addData(girls: List<Girl>) {
        val positionStart = data.size
        val itemCount = girls.size
        data.addAll(girls)
        notifyItemRangeInserted(positionStart, itemCount)

        // Only true when the list was empty before and girls is empty too.
        if (data.size == 0) {
            ToastUtils.postDebugToast("ilke no data")
            mListener?.showNoData()
        }
    }


    /**
     * Callbacks from row taps and from the empty-list check; each tap callback receives the Girl
     * bound to that row.
     */
    interface Listener {
        fun onVideoCallClick(girl: Girl)


        fun onItemClick(girl: Girl)
        fun onAvatarClick(girl: Girl)
        fun showNoData()
    }

    fun clearAll() {
        data.clear()
        notifyDataSetChanged()

    }

    /**
     * Looks up each child view once per inflated row so binding does no findViewById calls.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val icon = view.findViewById(R.id.icon) as ImageView
        val msg_icon = view.findViewById(R.id.msg_icon) as ImageView
        val videoCall = view.findViewById(R.id.video_call_icon) as ImageView
        val status = view.findViewById(R.id.status) as ImageView
        val name = view.findViewById(R.id.name) as AppCompatTextView
        val msg = view.findViewById(R.id.msg) as AppCompatTextView
        val age = view.findViewById(R.id.age) as AppCompatTextView
        val time = view.findViewById(R.id.time) as AppCompatTextView
        var play_ll: LinearLayout = view.findViewById(R.id.chat_play_ll)
        var play_img: AppCompatImageView = view.findViewById(R.id.chat_play_img)
        var play_txt: AppCompatTextView = view.findViewById(R.id.chat_play_txt)
    }

    override fun getItemCount() = data.size

    /**
     * Matches on either udid or authorId and removes only the first match.
     */
    fun removeById(girlUdid: String) {
        Logger.e(TAG, "name:$this removeById girlUdid:$girlUdid")
        if (data.isEmpty()) {
            return
        }

        for ((index, girl) in data.withIndex()) {
            if (girl.udid == girlUdid || girl.authorId == girlUdid) {
                data.removeAt(index)
                Logger.e(TAG, "name:$this removeById girlUdid:$girlUdid index:$index")
                notifyItemRemoved(index)
                // itemCount is already reduced here; with 5 items and index 1 removed it is 4, so
                // rows 1 to 3 are rebound, and removing the last row gives 0 and skips the call.
                if (itemCount - index > 0) {
                    notifyItemRangeChanged(index, itemCount - index)
                }
                // Stopping here is required: continuing the withIndex loop over the ArrayList
                // after removeAt would throw ConcurrentModificationException.
                break
            }

        }

    }

    fun replace(girls: List<Girl>) {
        data.clear()
        data.addAll(girls)
        notifyDataSetChanged()

        if (data.size == 0) {
            ToastUtils.postDebugToast("ilke replace no data")
            mListener?.showNoData()
        }
    }

    /**
     * When false, play_ll visibility is never touched, so rows keep whatever visibility they had.
     */
    var isShowStatus = false

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (data.isEmpty()) {
            return
        }

        // An out-of-range position gives null, and the holder keeps its previous content.
        val item: Girl? = try {
            data.get(position)
        } catch (e: Throwable) {
            null
        }


        item?.run {
            IconUrlCache.getInstance().loadAvatars(
                this.avatarList?.firstOrNull()?.url,
                this.authorId,
                avatarList,
                holder.icon,
                RequestOptions()
                    .placeholder(R.drawable.girl_blur_round)
                    .error(R.drawable.default_icon)
                    .skipMemoryCache(false)
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions.withCrossFade()
            )
            holder.name.text = this.nickname
            // BlurMaskFilter is not drawn on hardware-accelerated layers. The radius is a fifth of
            // the text size, so 40px text gets an 8px blur.
            if (!CommonConfig.getInstance().isNetworkAllowed() && !isIlike) {
                //关闭硬件加速
                holder.name.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                val paint = holder.name.paint
                val maskFilter = BlurMaskFilter(holder.name.textSize / 5, BlurMaskFilter.Blur.NORMAL)
                paint.maskFilter = maskFilter
            } else {
                //关闭硬件加速
                holder.name.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                val paint = holder.name.paint
                // Clearing the filter matters because recycled holders may still carry a blur from
                // an earlier bind.
                val maskFilter = null
                paint.maskFilter = maskFilter
            }

            // Falls back to cancelGiftMinCoins when the girl has no coinsPerMin.
            holder.msg.text = "Video chat: ${this.coinsPerMin ?: CommonConfig.getInstance().cancelGiftMinCoins}/min"

            holder.status.visibility = View.GONE

            // Listeners are set again on every bind, so a recycled row reports the girl it shows
            // now.
            ViewClickUtils.setOnClickDebounced(holder.view) {
                mListener?.onItemClick(this)
            }

            ViewClickUtils.setOnClickDebounced(holder.msg_icon) {
                mListener?.onAvatarClick(this)
            }

            ViewClickUtils.setOnClickDebounced(holder.videoCall) {
                mListener?.onVideoCallClick(this)
            }

            // Age 0 gets a random age from 20 to 32, kept on the girl so every rebind shows the same.
            if (this.age == 0) {
                this.age = Random.nextInt(20, 33)
            }
            holder.age.text = "${this.age}"

            if (isShowStatus) {
                // Exact string match; any other status, including null, hides the badge.
                if (this.girlOnlineStatus == "Living") {
                    holder.play_img.setImageResource(R.drawable.living_image)
                    holder.play_ll.visibility = View.VISIBLE
                    holder.play_txt.text = this.girlOnlineStatus
                } else if (this.girlOnlineStatus == "Online") {

                    holder.play_img.setImageResource(R.drawable.online)
                    holder.play_ll.visibility = View.VISIBLE
                    holder.play_txt.text = this.girlOnlineStatus
                } else {
                    holder.play_ll.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ViewHolder(inflater.inflate(R.layout.item_lkme, parent, false))
    }

}
