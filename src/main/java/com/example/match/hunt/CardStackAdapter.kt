/*
 * Shows a stack of profile cards in a RecyclerView, one card per Girl held in a mutable list that
 * setData replaces and addData appends to. Binding a card builds up to two media pages, a video
 * from the first play URL of the first resource and the first avatar image, and shows them in a
 * ViewPager2. The pages can only be changed with the left and right tap zones, which also move a
 * row of indicator bars. Taps on the card's buttons and info area go to one ItemClickListener,
 * which is read at click time, so it can be set before or after data arrives.
 */
package com.example.match.hunt

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.config.DensityUtils
import com.example.config.setOnDebouncedClickListener
import com.example.config.adapter.CardDetailFragmentAdapter
import com.example.config.model.Girl
import com.example.config.model.SwipeDetialModel
import com.example.match.R
import com.example.other.swipecard2.SwipeDetailItemFragment

/**
 * The hosting fragment is passed to each card's CardDetailFragmentAdapter, so the nested page
 * fragments belong to it.
 */
class CardStackAdapter constructor(val fragment: Fragment) : RecyclerView.Adapter<CardStackAdapter.ViewHolder>() {
    /**
     * Converted once and reused as the end margin of every indicator bar.
     */
    private val dp10 = DensityUtils.dp2px(10f)
    /**
     * Stays null until setClickListener gets a non-null listener, and until then every tap does
     * nothing.
     */
    private var clickListener: ItemClickListener? = null
    /**
     * Starts as an empty list in init and is only refilled in place after that, which is why
     * onBindViewHolder can use !!.
     */
    private var data: MutableList<Girl>? = null

    /**
     * Holds the views of one card. pageCallback keeps the callback registered by the last bind so
     * that a recycled holder can unregister it before registering a new one.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val detailVP: ViewPager2 = view.findViewById(R.id.detail_vp)
        val indicatorContainer: LinearLayout = view.findViewById(R.id.indicator_container)
        val report: ImageView = view.findViewById(R.id.report_iv)
        val onlineTV: TextView = view.findViewById(R.id.online_tv)
        val userInfoLayout: ConstraintLayout = view.findViewById(R.id.bottom_layout)
        val usernameTV: TextView = view.findViewById(R.id.user_name)
        val ageTV: TextView = view.findViewById(R.id.tv_age)
        val locationTV: TextView = view.findViewById(R.id.tv_loaction)
        val priceTV: TextView = view.findViewById(R.id.tv_price)
        val descTV: TextView = view.findViewById(R.id.tv_desc)
        val clickLeft: View = view.findViewById(R.id.click_left)
        val clickRight: View = view.findViewById(R.id.click_right)
        val msgIV: ImageView = view.findViewById(R.id.iv_message)
        val dislikeIV: ImageView = view.findViewById(R.id.iv_dislike)
        val likeIV: ImageView = view.findViewById(R.id.iv_like)
        val videoIV: ImageView = view.findViewById(R.id.iv_video)
        val playControl: View = view.findViewById(R.id.play_control)
        var pageCallback: ViewPager2.OnPageChangeCallback? = null
    }

    init {
        data = mutableListOf()
    }

    override fun getItemCount(): Int {
        return data?.size?:0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_swipe_card_girl, parent, false))
    }

    fun setClickListener(listener: ItemClickListener?) {
        // A null listener is ignored, so this method cannot clear a listener that is already set.
        listener ?: return
        this.clickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position comes from RecyclerView and must be below getItemCount.
        val girl = data!![position]
        holder.usernameTV.text = girl.nickname
        holder.ageTV.text = "${girl.age}"
        holder.locationTV.text = girl.locale
        holder.priceTV.text = "${girl.coinsPerMin}"
        holder.descTV.text = girl.description
        holder.descTV.visibility = if (girl.description.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The online label is shown only when the status is exactly "Living".
        holder.onlineTV.visibility =
            if (girl.girlOnlineStatus == "Living") View.VISIBLE else View.GONE

        // Page order depends on showAvatarFirst. Only an explicit false puts the video first, and
        // null or true puts the avatar first. With both URLs present and the flag false, the list
        // is [video, avatar]. Empty or missing URLs are skipped, so the list holds zero, one or
        // two pages.
        val detailList = mutableListOf<SwipeDetialModel>()
        if (girl.showAvatarFirst == false){
            girl.resourceList?.getOrNull(0)?.playUrlList?.getOrNull(0)?.takeIf { it.isNotEmpty() }?.also {
                detailList.add(SwipeDetialModel(it, true, girl))
            }

            girl.avatarList?.getOrNull(0)?.url?.takeIf { it.isNotEmpty() }?.also {
                detailList.add(SwipeDetialModel(it, false, girl))
            }
        }else{
            girl.avatarList?.getOrNull(0)?.url?.takeIf { it.isNotEmpty() }?.also {
                detailList.add(SwipeDetialModel(it, false, girl))
            }

            girl.resourceList?.getOrNull(0)?.playUrlList?.getOrNull(0)?.takeIf { it.isNotEmpty() }?.also {
                detailList.add(SwipeDetialModel(it, true, girl))
            }
        }
        if (detailList.isNotEmpty()) {
            // A recycled holder may still hold the bars of an earlier card, so they are removed
            // before new ones are added.
            holder.indicatorContainer.removeAllViews()
            val dataSize = detailList.size
            // A single page gets no indicator row.
            holder.indicatorContainer.visibility = when {
                dataSize > 1 -> View.VISIBLE
                else -> View.GONE
            }
            val detailFragments = mutableListOf<Fragment>()
            val indicatorList = mutableListOf<View>()
            // Builds one weighted bar and one page fragment per entry. Width WRAP_CONTENT with
            // weight 1 gives each empty bar an equal share of the row.
            for (index in 0 until dataSize) {
                val indicator = View(holder.indicatorContainer.context)
                holder.indicatorContainer.addView(indicator)
                indicator.setBackgroundResource(R.drawable.small_coner_white_33)
                val itemParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f
                )
                itemParams.marginEnd = dp10
                indicator.setLayoutParams(itemParams)
                indicatorList.add(indicator)

                // Every page gets the same cover, which is the first cover of the first resource,
                // or "" when there is none.
                val coveRUrl = girl.resourceList?.getOrNull(0)?.coverList?.takeIf { it.isNotEmpty() }?.get(0)?:""
                detailFragments.add(
                    SwipeDetailItemFragment.newInstance(
                    detailList[index],
                    position,
                    false,
                        coveRUrl
                ))
            }

            val detailAdapter = CardDetailFragmentAdapter(detailFragments, fragment)
            // Swiping is turned off, so pages change only through the tap zones below.
            holder.detailVP.isUserInputEnabled = false
            // The callback from an earlier bind is unregistered first. Otherwise callbacks for old
            // cards would pile up on this pager.
            holder.pageCallback?.let { holder.detailVP.unregisterOnPageChangeCallback(it) }
            holder.detailVP.adapter = detailAdapter
            val pageCallback = object : ViewPager2.OnPageChangeCallback() {
                // The play control is shown only while a video page is selected. INVISIBLE keeps
                // its space in the layout.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // 通知播放控制view更新状态
                    holder.playControl.visibility = if (position < detailList.size &&
                        detailList[position].isVideo) View.VISIBLE else View.INVISIBLE
                }
            }
            holder.pageCallback = pageCallback
            holder.detailVP.registerOnPageChangeCallback(pageCallback)

            // curIndex is shared by both tap handlers of this bind and restarts at 0 on each bind.
            // Bar 0 is highlighted to match the first page.
            var curIndex = 0
            val curIndicator = indicatorList[curIndex]
            curIndicator.setBackgroundResource(R.drawable.white_20_corner)

            // With two pages at index 0, a left tap makes -1, which is clamped back to 0. The card
            // then plays a 200 ms tilt to -3° instead of changing page, and the end listener
            // resets the rotation to 0.
            holder.clickLeft.setOnClickListener {
                // previous page; a short bounce when already on the first one
                curIndex--
                if (curIndex < 0) {
                    curIndex = 0
                    var rotateAnim: ObjectAnimator? = ObjectAnimator.ofFloat(holder.detailVP, "rotationY", 0f, -3f)
                    rotateAnim?.setDuration(200)
                    rotateAnim?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            holder.detailVP.rotationY = 0f
                            rotateAnim?.cancel()
                            rotateAnim = null
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    rotateAnim?.start()
                    return@setOnClickListener
                }
                // The pager moves first, then every bar is reset and only the bar at the new index
                // is highlighted.
                holder.detailVP.setCurrentItem(curIndex)

                indicatorList.forEach {
                    it.setBackgroundResource(R.drawable.small_coner_white_33)
                }
                if (curIndex < indicatorList.size) {
                    indicatorList[curIndex].setBackgroundResource(R.drawable.white_20_corner)
                }

            }

            // With two pages at index 1, a right tap makes 2, which is clamped to 1 and plays a
            // +3° tilt. With a single page, every right or left tap only tilts the card.
            holder.clickRight.setOnClickListener {
                // next page; a short bounce when already on the last one
                curIndex++
                if (curIndex >= indicatorList.size) {
                    curIndex = indicatorList.size - 1
                    var rotateAnim: ObjectAnimator? = ObjectAnimator.ofFloat(holder.detailVP, "rotationY", 0f, 3f)
                    rotateAnim?.duration = 200
                    rotateAnim?.addListener(object : Animator.AnimatorListener{
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            holder.detailVP.rotationY = 0f
                            rotateAnim?.cancel()
                            rotateAnim = null
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    rotateAnim?.start()
                    return@setOnClickListener
                }
                holder.detailVP.setCurrentItem(curIndex)

                indicatorList.forEach {
                    it.setBackgroundResource(R.drawable.small_coner_white_33)
                }
                if (curIndex < indicatorList.size) {
                    indicatorList[curIndex].setBackgroundResource(R.drawable.white_20_corner)
                }
            }

            // Passes the pager's current page so the listener knows which media was tapped.
            holder.playControl.setOnDebouncedClickListener {
                 clickListener?.onItemClick(holder.itemView, girl, holder.detailVP.currentItem)
            }
        } else {
            // With no media, the pager, bars and tap handlers are cleared so a recycled holder
            // keeps nothing of the previous card.
            holder.pageCallback?.let { holder.detailVP.unregisterOnPageChangeCallback(it) }
            holder.pageCallback = null
            holder.indicatorContainer.removeAllViews()
            holder.indicatorContainer.visibility = View.GONE
            holder.detailVP.adapter = null
            holder.clickLeft.setOnClickListener(null)
            holder.clickRight.setOnClickListener(null)
            holder.playControl.setOnClickListener(null)
        }

        // Like and dislike act on this girl whether or not she has media.
        holder.dislikeIV.setOnDebouncedClickListener {
            clickListener?.onDislikeClick(girl)
        }

        holder.likeIV.setOnDebouncedClickListener {
            clickListener?.onLikeClick(girl)
        }

        // Tapping the info area reports the same pager page as the play control.
        holder.userInfoLayout.setOnDebouncedClickListener {
            clickListener?.onItemClick(holder.itemView, girl, holder.detailVP.currentItem)
        }

        // The tapped report view is handed to the listener along with the girl.
        holder.report.setOnDebouncedClickListener {
            clickListener?.onReportClick(girl, it)
        }

        holder.msgIV.setOnDebouncedClickListener {
            clickListener?.onMessageClick(girl)
        }

        holder.videoIV.setOnDebouncedClickListener {
            clickListener?.onVideoClick(girl)
        }
    }

    /**
     * Callbacks for card taps. The position of onItemClick is the pager page index, not the
     * adapter position.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, girl: Girl, position: Int)
        fun onDislikeClick(girl: Girl)
        fun onLikeClick(girl: Girl)
        fun onMessageClick(girl: Girl)
        fun onVideoClick(girl: Girl)
        fun onReportClick(girl: Girl, view: View)
    }

    /**
     * Null is ignored, while an empty list empties the stack. clear returns Unit, so run always
     * executes addAll, and the whole list is then redrawn.
     */
    fun setData(data: List<Girl>?) {
        data ?: return
        this.data?.clear()?.run { this@CardStackAdapter.data?.addAll(data) }
        notifyDataSetChanged()
    }

    /**
     * New items are appended after the current ones. With 5 items and 3 added, start is 5 and
     * notifyItemRangeInserted(5, 3) animates only the new cards. Null input is ignored.
     */
    fun addData(data: List<Girl>?){
        data?.also {
            val start = this.data?.size ?: 0
            this.data?.addAll(it)
            notifyItemRangeInserted(start, it.size)
        }
    }
}
