/*
 * Binds a list of Girl cards into rows inflated from item_hunt_girl. onBindViewHolder resets the
 * swipe hints, sizes the status-bar gap and gradient, and loads the thumbnail and round icon
 * through IconUrlCache. It then fills the text views and wires click handlers that log through
 * UiLogHandler and forward to ItemActionListener. loadUserAvatar and loadCircleUserAvatar work
 * with AvatarRetryListener and CircleAvatarRetryListener as a loop: a failed load posts a call
 * back into the same method with the next URL of avatarList. The ViewHolder's alpha methods let
 * other code show like or pass hints during a swipe.
 */
package com.example.match.hunt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.StatusBarUtils
import com.example.config.click
import com.example.config.model.Girl
import com.example.config.view.AutoScrollRecyclerView
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import com.example.match.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import org.json.JSONObject
import kotlin.math.abs

/**
 * mList is the caller's ArrayList and insertData grows it in place. listener is a var that each
 * click handler reads when the click happens, so replacing it affects rows that are already bound.
 */
class HuntAdapter(
    private val mList: ArrayList<Girl>,
    var listener: ItemActionListener
) : RecyclerView.Adapter<HuntAdapter.ViewHolder>() {

    /**
     * close serves the close button. onGirlAction receives the bound Girl for card, message,
     * stopSpeech and icon clicks.
     */
    interface ItemActionListener {
        fun close()
        fun onGirlAction(girl: Girl)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Appends and reports only the new range, so existing holders are not rebound. With 5 items
     * plus 3 this notifies (5, 3); an empty girls list notifies a range of 0.
     */
    fun insertData(girls: List<Girl>) {
        // start is taken before addAll so that it is the index of the first appended item.
        val start = mList.size
        mList.addAll(girls)
        this.notifyItemRangeInserted(start, girls.size)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val girl: Girl = mList[position]
        // Holders are recycled, so an alpha left by setLikeAlpha or setPassAlpha on an earlier row
        // is cleared here.
        holder.like.alpha = 0f
        holder.pass.alpha = 0f
        // When there is no current activity, gap_line1 keeps its inflated height.
        ActivityTracker.currentActivity?.let {
            holder.gap_line1.layoutParams.height =
                StatusBarUtils.getActivityStatusBarHeight(it)
        }
        // This uses integer division of the screen height: a 2400 px tall display gives a 600 px
        // gradient.
        holder.gradient.layoutParams.height =
            holder.itemView.context.resources.displayMetrics.heightPixels / 4

        // One cross-fade option is shared by both avatar loads below.
        val options = DrawableTransitionOptions.withCrossFade()
        // The first avatar URL is null when avatarList is null or empty, and the whole list is
        // passed along with it.
        IconUrlCache.getInstance().loadAvatars(
            girl.avatarList?.firstOrNull()?.url,
            girl.authorId,
            girl.avatarList,
            holder.thumb,
            RequestOptions(),
            options
        )

        // The round icon uses the same URL, with CircleCrop and a blurred round placeholder shown
        // while it loads.
        IconUrlCache.getInstance().loadAvatars(
            girl.avatarList?.firstOrNull()?.url,
            girl.authorId,
            girl.avatarList,
            holder.icon,
            RequestOptions().transform(CircleCrop())
                .placeholder(R.drawable.girl_blur_round),
            options
        )

        holder.author.text = girl.nickname
        holder.country.text = girl.locale
        girl.age = girl.age
        holder.heart_num.text = "${girl.followCount}"

        // The status label is hidden on every bind.
        holder.authorStatus.visibility = View.GONE

        // close, message and stopSpeech are nullable, so when the layout lacks one of them the
        // safe call sets no handler.
        holder.close?.click {
            listener.close()
        }

        // Logging sits in a try block, so a failure while building or posting the JSON is printed
        // and onGirlAction still runs.
        holder.author_cover_click.click {
                try {
                    val json = JSONObject()
                    json.put(LogKeys.typeKey(), "CARD")
                    json.put(LogKeys.targetKey(), "video_player")
                    json.put(LogKeys.actionKey(), "REDIRECT")
                    json.put("page_url", "video_call")
                    json.put("author_id_str", girl.authorId)
                    UiLogHandler.getInstance().postClick(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                listener.onGirlAction(girl)
        }

        holder.message?.click {
            listener.onGirlAction(girl)
        }
        holder.stopSpeech?.click {
            listener.onGirlAction(girl)
        }



        // Unlike the card click, the icon log uses type AVATOR and sets no target key.
        holder.icon.click {
            try {
                val json = JSONObject()
                json.put(LogKeys.typeKey(), "AVATOR")
                json.put(LogKeys.actionKey(), "REDIRECT")
                json.put("page_url", "video_call")
                json.put("author_id_str", girl.authorId)
                UiLogHandler.getInstance().postClick(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            listener.onGirlAction(girl)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hunt_girl, parent, false)
        return ViewHolder(view)
    }

   /**
    * ViewHolder is an inner class and looks up each view once per inflation; the bind and load
    * methods reuse these references.
    */
   inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val gradient: View = view.findViewById(R.id.gradient)

        val heart: LottieAnimationView = view.findViewById(R.id.heart)
        val thumb: ImageView = view.findViewById(R.id.thumb)
       val connect: ImageView = view.findViewById(R.id.connect)
       val author_cover_click: View = view.findViewById(R.id.author_cover_click)
        val like: AppCompatTextView = view.findViewById(R.id.like)
        val pass: AppCompatTextView = view.findViewById(R.id.pass)

        val icon: ImageView = view.findViewById(R.id.icon)
        val authorImg: AutoScrollRecyclerView = view.findViewById(R.id.author_img)
        val author: AppCompatTextView = view.findViewById(R.id.author)
        val heart_num: AppCompatTextView = view.findViewById(R.id.heart_num)
        val country: AppCompatTextView = view.findViewById(R.id.location)
        val authorLayout: ConstraintLayout = view.findViewById(R.id.author_layout)
        val authorPlayer: NoLoadWithDoubleUrlVideo = view.findViewById(R.id.author_player)
        val authorPlayerCover: ImageView = view.findViewById(R.id.author_player_cover)
        val authorStatus: AppCompatTextView = view.findViewById(R.id.author_status)
        val connecting: LottieAnimationView = view.findViewById(R.id.connecting)
        var likeBtn: ImageView = view.findViewById(R.id.like_btn)
        var whatsapp_info: FrameLayout = view.findViewById(R.id.whatsapp_info)
        var whatapp_need_coin: ImageView = view.findViewById(R.id.whatapp_need_coin)
        var whatapp_account_layout: LinearLayout = view.findViewById(R.id.whatapp_account_layout)
        var whatapp_account: TextView = view.findViewById(R.id.whatapp_account)
       var gap_line1: View = view.findViewById(R.id.gap_line1)
       var message: ImageView? = view.findViewById(R.id.message)
       var stopSpeech: ImageView? = view.findViewById(R.id.stop_speech)
       var close: ImageView? = view.findViewById(R.id.close)

        /**
         * ratio is ignored; both hints are hidden.
         */
        fun hideAction(ratio: Float) {
            like.visibility = View.GONE
            pass.visibility = View.GONE
        }

        /**
         * ratio is used directly as alpha, so callers pass 0 to 1. Showing like always hides pass,
         * so only one hint is visible at a time.
         */
        fun setLikeAlpha(ratio: Float) {
            pass.visibility = View.GONE
            like.visibility = View.VISIBLE
            like.alpha = ratio
        }

        /**
         * ratio may be negative; abs turns -0.4 into alpha 0.4.
         */
        fun setPassAlpha(ratio: Float) {
            like.visibility = View.GONE
            pass.visibility = View.VISIBLE
            pass.alpha = abs(ratio)
        }


       /**
        * This field starts null and is not set anywhere in this adapter.
        */
       var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = null


    }

    /**
     * AvatarRetryListener calls this method again for retries. The listener gets the URL and finds
     * its index in avatarList, so each failure moves on by one: with three URLs and index 0
     * failing, index 1 loads 100 ms later, then index 2, then the retries stop.
     */
    fun loadUserAvatar(
        imgUrl: String?,
        girl: Girl,
        holder: ViewHolder,
        avatarList: ArrayList<Girl.AvatarBean>?,
    ) {
        IconUrlCache.getInstance().normalizeUrl(
            girl.authorId.orEmpty(),
            imgUrl ?: ""
        )
        // A null imgUrl becomes an empty string. URLs starting with file:/ are loaded as plain
        // strings, and all others are wrapped in ImageUrlModel.
        ImageLoader2.with(holder.thumb)
            .load(
                if ((imgUrl ?: "").startsWith("file:/")) {
                    imgUrl ?: ""
                } else {
                    ImageUrlModel(imgUrl ?: "")
                }
            )
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(
                AvatarRetryListener(
                    imgUrl ?: "",
                    avatarList,
                    this,
                    girl,
                    holder,
                    girl.authorId?.toLongOrNull()
                )
            )
            .into(holder.thumb)

    }


    /**
     * This mirrors loadUserAvatar but loads into icon with CircleCrop. Its failures go to
     * CircleAvatarRetryListener, which calls back here, so every retry keeps the round crop.
     */
    fun loadCircleUserAvatar(
        imgUrl: String?,
        girl: Girl,
        holder: ViewHolder,
        avatarList: ArrayList<Girl.AvatarBean>?,
    ) {
        IconUrlCache.getInstance().normalizeUrl(
            girl.authorId.orEmpty(),
            imgUrl ?: ""
        )
        // The file:/ check matches loadUserAvatar, so local files and remote URLs take different
        // model types here too.
        ImageLoader2.with(holder.icon)
            .load(
                if ((imgUrl ?: "").startsWith("file:/")) {
                    imgUrl ?: ""
                } else {
                    ImageUrlModel(imgUrl ?: "")
                }
            )
            .transform(CircleCrop())
            .listener(
                CircleAvatarRetryListener(
                    imgUrl ?: "",
                    avatarList,
                    this,
                    girl,
                    holder,
                    girl.authorId?.toLongOrNull(),
                )
            )
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.icon)

    }



}
