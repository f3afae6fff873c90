/*
 * Binds a list of Girl rows into call-history items, showing the avatar, nickname, locale and a
 * status icon. Taps on a row and on its message and video icons go to the optional listener. After
 * an add or a replace leaves the list empty, the listener's showNoData is called. The list is
 * changed only through addData, replace and clearAll, and each one sends the matching RecyclerView
 * change notice.
 */
package com.example.other.chat.callHistory

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.ActivityStack
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.model.Girl
import com.example.config.view.RoundedBorderTransform
import com.example.other.R

/**
 * When mListener is null, row taps and the empty-state callback are all silently skipped.
 */
class CallHistoryMatchxAdapter(private val mListener: OnItemActionListener?) :
    RecyclerView.Adapter<CallHistoryMatchxAdapter.ViewHolder>() {
    private val TAG = "CallHistoryMatchxAdapter"
    /**
     * This is the only store behind getItemCount and onBindViewHolder.
     */
    private val data = ArrayList<Girl>()

    interface OnItemActionListener {
        fun onItemClick(girl: Girl)
        fun onMessageClick(girl: Girl)
        fun onVideoCallClick(girl: Girl)
        fun showNoData()
    }

    fun addData(girls: MutableList<Girl>) {
        val startIndex = data.size
        val insertCount = girls.size
        data.addAll(girls)
        // The inserted range starts at the old size. For example, 4 existing rows plus 3 new ones
        // notify positions 4 to 6.
        notifyItemRangeInserted(startIndex, insertCount)
        // This fires only when the list is still empty after the append, meaning earlier rows and
        // this batch are both empty.
        if (data.size == 0) {
            ToastUtils.postDebugToast("call history no data")
            mListener?.showNoData()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearAll() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replace(callHistorys: MutableList<Girl>) {
        data.clear()
        data.addAll(callHistorys)
        // The whole list is refreshed because the old and new contents can differ at any position.
        notifyDataSetChanged()
        if (data.size == 0) {
            ToastUtils.postDebugToast("call history replace no data")
            mListener?.showNoData()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (data.isNotEmpty()) {
            // getOrNull skips binding if the position is out of range, instead of throwing.
            val item = data.getOrNull(position)
            item?.let { girl ->
                IconUrlCache.getInstance().loadAvatars(
                    girl.avatarList?.firstOrNull()?.url,
                    girl.authorId,
                    girl.avatarList,
                    holder.icon, RequestOptions()
                        .placeholder(R.drawable.girl_blur_round)
                        .error(R.drawable.default_icon_round)
                        .skipMemoryCache(false)
                        .transform(
                            RoundedBorderTransform(ActivityStack.getAppContext())
                        )
                        .diskCacheStrategy(DiskCacheStrategy.ALL),
                    DrawableTransitionOptions.withCrossFade()
                )
                holder.name.text = girl.nickname
                holder.countryTv.text = girl.locale
                holder.status.visibility = View.GONE
                // Matching is exact and case-sensitive. Any other value, including null, sets no
                // drawable here.
                when(girl.status){
                    "Online" ->{
                        holder.status.setImageResource(R.drawable.icon_avaliable_matchx)
                    }
                    "Offline" ->{
                        holder.status.setImageResource(R.drawable.icon_unavailable_matchx)
                    }
                    "Living" ->{
                        holder.status.setImageResource(R.drawable.icon_live_matchx)
                    }
                    else ->{

                    }
                }
                // Listeners are set again on every bind, so a recycled holder's taps always refer
                // to the Girl bound at that moment.
                ViewClickUtils.clickWithDebounce(holder.itemView){
                    mListener?.onItemClick(girl)
                }
                ViewClickUtils.clickWithDebounce(holder.msg_icon){
                    mListener?.onMessageClick(girl)
                }
                ViewClickUtils.clickWithDebounce(holder.videoCall){
                    mListener?.onVideoCallClick(girl)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_call_history, parent, false)
        )
    }

    /**
     * Each child view is looked up once per inflated row rather than on every bind.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById<ImageView>(R.id.avatar_iv)
        val msg_icon: ImageView = view.findViewById(R.id.message_iv)
        val videoCall: ImageView = view.findViewById(R.id.video_iv)
        val status:ImageView = view.findViewById(R.id.status_iv)
        val name:AppCompatTextView = view.findViewById(R.id.user_name)
        val countryTv:AppCompatTextView = view.findViewById(R.id.country_tv)
    }
}
