/*
 * Renders a list of profile cards for a RecyclerView. Each card shows a circular avatar, name,
 * age, a rating, an optional description and country, and a horizontal strip of the profile's
 * media built by a nested ShowItemAdapter. Data comes in through replace, which swaps the whole
 * list, or addData, which appends to it; both redraw every row. Binding sends each tap either to
 * the host's OnGirlClickListener or, for media tiles, straight to PlayActivityNew. A click on a
 * lock or media tile posts an analytics event through UiLogHandler before it navigates.
 */
package lover.heart.date.sweet.sweetdate.meet.show

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.CountryHelper
import com.example.config.ViewClickUtils
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.model.PlayVideos
import com.example.config.model.Video
import com.example.other.newplay.play.PlayActivityNew
import com.example.other.newplay.play.PlayFragmentNew
import com.willy.ratingbar.ScaleRatingBar

import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

class ShowAdapter(var listener: OnGirlClickListener) : RecyclerView.Adapter<ShowAdapter.ShowViewHolder>() {
    /**
     * Converting 0 dp gives a gap of 0 pixels.
     */
    var widthGap = AutoSizeUtils.dp2px(App.instance, 0f)

    /**
     * Backing list shared by replace, addData and binding; positions handed to onBindViewHolder
     * index straight into it.
     */
    var data = ArrayList<Girl>()

    /**
     * Both branches give the same count, data.size, so an empty list yields 0 rows.
     */
    override fun getItemCount() = if (data.isEmpty()) {
        0
    } else data.size

    /**
     * Takes a full copy of the given list into data, so later changes to girls do not reach the
     * adapter.
     */
    fun replace(girls: List<Girl>) {
        data.clear()
        data.addAll(girls)
        notifyDataSetChanged()

        // Only replace reports an empty result to the host; addData never calls showNoData.
        if (data.size == 0) {
            listener.showNoData()
        }
    }

    /**
     * Appends without removing duplicates, then redraws the whole list rather than only the
     * inserted range.
     */
    fun addData(newData: List<Girl>) {
        data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ShowViewHolder, position: Int) {
        // Guards the data[position] lookup below against an empty list.
        if (data.isEmpty()) return
        val girl = data[position]
        val resourceList = girl.resourceList
        // Builds a new layout manager and ShowItemAdapter on every bind, so the strip always
        // reflects this row's girl and locked flag.
        if (resourceList != null) {
            holder.girl_img_rv.setHasFixedSize(true)
            holder.girl_img_rv.layoutManager = LinearLayoutManager(holder.girl_img_rv.context, LinearLayoutManager.HORIZONTAL, false)
            // The callbacks capture girl and resourceList from this bind, so a tap opens the
            // profile now shown in the row.
            holder.girl_img_rv.adapter = ShowItemAdapter(resourceList, girl.locked, object : ShowItemAdapter.OnItemClickListener {
                override fun onLockClick() {
                    val json = JSONObject()
                    // A failure while building or posting the event is only printed, so the
                    // navigation after the catch still runs.
                    try {
                        json.put(LogKeys.nicknameKey, girl.nickname)
                        json.put(LogKeys.typeKey,  "AVATOR")
                        json.put(LogKeys.actionKey,  "REDIRECT")
                        json.put("author_id_str", girl.authorId)
                        json.put("page_url_parameter", "title=show")
                        json.put("page_url",  "Meet")
                        UiLogHandler.getInstance().postClick(json)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Once logged, a lock tap behaves like tapping the card itself.
                    listener.onItemClick(girl, holder.itemView)
                }

                override fun onVideoClick(video: Video, position: Int) {
                    val json = JSONObject()
                    try {
                        json.put(LogKeys.typeKey,  "CARD")
                        json.put(LogKeys.actionKey, "OPEN")
                        json.put("author_id_str", girl.authorId)
                        json.put("page_url_parameter",  "title=show")
                        json.put("page_url", "Meet")
                        UiLogHandler.getInstance().postClick(json)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Passes the whole resource list plus the tapped index, so the player opens on
                    // that item; for example, tapping the third tile sends position 2.
                    val bundle = Bundle()
                    val videos = PlayVideos(resourceList)
                    bundle.putSerializable(PlayFragmentNew.argParamList, videos)
                    bundle.putSerializable(PlayFragmentNew.argData, girl)
                    bundle.putBoolean(PlayFragmentNew.argParamLocked, girl.locked)
                    bundle.putInt(PlayFragmentNew.argParamPosition, position)
                    val intent = Intent(holder.girl_img_rv.context, PlayActivityNew::class.java)
                    intent.putExtras(bundle)
                    holder.girl_img_rv.context.startActivity(intent)
                }

                // Carries the same event and launch extras as onVideoClick, so pictures and videos
                // open in the same player.
                override fun onPictureClick(video: Video, position: Int) {
                    val json = JSONObject()
                    try {
                        json.put(LogKeys.typeKey, "CARD")
                        json.put(LogKeys.actionKey, "OPEN")
                        json.put("author_id_str", girl.authorId)
                        json.put("page_url_parameter", "title=show")
                        json.put("page_url", "Meet")
                        UiLogHandler.getInstance().postClick(json)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val bundle = Bundle()
                    val videos = PlayVideos(resourceList)
                    bundle.putSerializable(PlayFragmentNew.argParamList, videos)
                    bundle.putSerializable(PlayFragmentNew.argData, girl)
                    bundle.putBoolean(PlayFragmentNew.argParamLocked, girl.locked)
                    bundle.putInt(PlayFragmentNew.argParamPosition, position)
                    val intent = Intent(holder.girl_img_rv.context, PlayActivityNew::class.java)
                    intent.putExtras(bundle)
                    holder.girl_img_rv.context.startActivity(intent)
                }

            })
        } else {
            // Clears a recycled row's strip so it does not keep showing the previous profile's
            // media.
            holder.girl_img_rv.adapter = null
        }

        val iconUrlCache = IconUrlCache.getInstance()
        // Null when avatarList is null or empty; the whole list and authorId are passed along with
        // it.
        val url = girl.avatarList?.getOrNull(0)?.url
        iconUrlCache.loadAvatars(url, girl.authorId, girl.avatarList, holder.girl_img, RequestOptions().transform(CircleCrop()).diskCacheStrategy(
                DiskCacheStrategy.ALL), DrawableTransitionOptions())
        holder.girl_name.text = girl.nickname
        holder.girl_age.text = girl.age.toString()
        // Rating is derived from the author id so it stays stable per girl
        when (girl.authorId.hashCode() % 3) {
            0 -> {
                holder.rating.rating = 5f
            }
            1 -> {
                holder.rating.rating = 4.5f
            }
            else -> {
                holder.rating.rating = 4f
            }
        }
        // Visibility is set in both branches because a recycled row may still hold the other
        // state.
        if (girl.description.isNullOrBlank()) {
            holder.girl_desc.visibility = View.GONE
        } else {
            holder.girl_desc.visibility = View.VISIBLE
            holder.girl_desc.text = girl.description
        }
        if (girl.locale.isNullOrBlank()) {
            holder.location_tv.visibility = View.GONE
        } else {
            holder.location_tv.visibility = View.VISIBLE
            // An authorId of null is passed on as an empty string.
            holder.location_tv.text = CountryHelper.getCountryName(girl.locale , girl.authorId ?: "")
        }

        // Handlers are set again on each bind, so each one captures this row's girl.
        ViewClickUtils.setOnClick(holder.to_message){
            listener.onMessageClick(girl, holder.to_message)
        }
        ViewClickUtils.setOnClick(holder.to_video){
            listener.onVideoClick(girl, holder.to_video)
        }
        ViewClickUtils.setOnClick(holder.girl_item_view){
            listener.onItemClick(girl, holder.girl_item_view)
        }
        // A tap on the media strip's container reports the card view, not the strip, to
        // onItemClick.
        ViewClickUtils.setOnClick(holder.girl_img_rv){
            listener.onItemClick(girl, holder.girl_item_view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowViewHolder {
        // Inflates without attaching, since RecyclerView adds the row itself.
        return ShowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.show_rv_item, parent, false))
    }

    /**
     * Looks up each child view once when the holder is made, so binding does no further
     * findViewById calls.
     */
    class ShowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var girl_item_view: ConstraintLayout = view.findViewById(R.id.girl_item_view)
        var girl_img_rv: RecyclerView = view.findViewById(R.id.girl_img_rv)
        var girl_img: ImageView = view.findViewById(R.id.girl_img)
        var girl_name: TextView = view.findViewById(R.id.girl_name)
        var girl_age: TextView = view.findViewById(R.id.girl_age)
        var girl_desc: TextView = view.findViewById(R.id.girl_desc)
        var location_tv: TextView = view.findViewById(R.id.location_tv)
        var rating: ScaleRatingBar = view.findViewById(R.id.rating)
        var to_message: FrameLayout = view.findViewById(R.id.to_message)
        var to_video: FrameLayout = view.findViewById(R.id.to_video)
    }

    /**
     * Host callbacks for card taps; showNoData is called only from replace when the new list is
     * empty.
     */
    interface OnGirlClickListener {
        fun onMessageClick(girl: Girl, view: View)
        fun onVideoClick(girl: Girl, view: View)
        fun onItemClick(girl: Girl, view: View)

        fun showNoData()
    }
}
