/*
 * Shows a profile's videos in a RecyclerView. Entries whose type is "add" render as an add tile,
 * and every other entry renders as a video tile with a cover, an optional play icon and a delete
 * button. Taps are forwarded to the optional VideoActionListener. The delete button calls the
 * server through ApiManager; on a zero result code it removes the item from the shared data list
 * and posts an RxBus event. The view type codes 11 and 203 link getItemViewType,
 * onCreateViewHolder and onBindViewHolder.
 */
package com.example.other.author

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.config.R
import com.example.config.singleClick
import com.example.config.ActivityTracker
import com.example.config.ImageUrlModel
import com.example.config.model.Video
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class UserProfileVideoAdapter(
    var data: ArrayList<Video>,
    var listener: VideoActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks raised by taps: open for the add tile, and onVideoSelected with the tapped video
     * for a video tile.
     */
    interface VideoActionListener {
        fun open()
        fun onVideoSelected(video: Video)
    }

    override fun getItemCount(): Int = data.size

    /**
     * Sends the offline request by id on the io scheduler and handles the reply on the main
     * thread. The item is found again with indexOf instead of the bound position, because earlier
     * removals may have shifted it. If the item is already gone, nothing changes. The returned
     * subscription is not kept, which is why the lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun deleteData(bean: Video, position: Int) {
        ApiManager.api.setOfflineResource(bean.id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == 0) {
                    val index = data.indexOf(bean)
                    if (index != -1) {
                        data.remove(bean)
                        // Reports one removed row at the found index, and the RecyclerView shifts
                        // the later positions down by one.
                        notifyItemRangeRemoved(index, 1)
                        // Posts the string "s" on the UPDATE_EDIT_PROFILE tag for RxBus
                        // subscribers of that tag.
                        RxBus.get().post("UPDATE_EDIT_PROFILE", "s")
                    }
                }
            }, {
                // errors are ignored
            })
    }

    // "add" entries use the add layout, everything else the video layout
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        // Any other type, including "video" and null, maps to 203, which the else branch of
        // onCreateViewHolder handles.
        return if (item.type == "add") 11 else 203
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        when (getItemViewType(position)) {
            11 -> {
                // The cast holds because onCreateViewHolder creates a ProfileAddViewHolder for
                // type 11.
                val addViewHolder = holder as ProfileAddViewHolder
                addViewHolder.thumb_two?.visibility = View.VISIBLE
                addViewHolder.thumb_two?.setOnClickListener {
                    listener?.open()
                }
            }

            else -> {
                val viewHolder = holder as ProfileVideoVideoHolder

                // Visibility is set in both branches because the holder may be recycled from
                // another item.
                if (bean.type == "video") {
                    viewHolder.icon?.visibility = View.VISIBLE
                } else {
                    viewHolder.icon?.visibility = View.GONE
                }

                // The position captured here can go stale after removals, so deleteData finds the
                // row by the item instead.
                viewHolder.delete_two?.singleClick {
                    deleteData(bean, position)
                }
                viewHolder.thumb_two?.visibility = View.VISIBLE

                viewHolder.thumb_two
                    ?.let {
                        // Glide is bound to the application context rather than an activity.
                        // skipMemoryCache(false) keeps the memory cache in use.
                        Glide.with(ActivityTracker.appContext)
                            .load(ImageUrlModel(bean.cover))
                            .skipMemoryCache(false)
                            .into(it)
                    }

                viewHolder.delete_two?.visibility = View.VISIBLE
                viewHolder.itemView.setOnClickListener {
                    listener?.onVideoSelected(bean)
                }
            }

        }
    }

    /**
     * Type 11 inflates the add layout and any other type inflates the video layout, which matches
     * the casts in onBindViewHolder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            11 -> {
                return LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.user_profile_add, viewGroup, false)
                    .run {
                        ProfileAddViewHolder(this)
                    }
            }

            else -> {

                return LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.user_profile_item_video, viewGroup, false)
                    .run {
                        ProfileVideoVideoHolder(this)
                    }
            }
        }
    }


    /**
     * The view is nullable because findViewById returns null when the layout lacks the id, so
     * callers use safe calls.
     */
    class ProfileAddViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb_two: ImageView? = view.findViewById(R.id.thumb_two)
    }

    class ProfileVideoVideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb_two: ImageView? = view.findViewById(R.id.thumb_two)
        val icon: ImageView? = view.findViewById(R.id.play_icon)
        val delete_two: ImageView? = view.findViewById(R.id.delete_two)
    }
}
