package com.example.other.author

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.setThrottleClick
import com.example.config.adapter.CardDetailFragmentAdapter
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.AuthorChatKeys
import com.example.config.dialog.gift.GiftLiveAdapter
import com.example.config.dialog.gift.GiftPanDialog2
import com.example.config.model.Girl
import com.example.config.model.SwipeDetialModel
import com.example.config.model.Video
import com.example.config.model.gift.GiftModel
import com.example.other.R
import com.example.other.swipecard2.SwipeDetailItemFragment

class AuthorFragment : BasePayFragment(), AuthorView {
    companion object

    val data = arrayListOf<Video>()
    var blocked = false
    private var cardDetailFragmentAdapter: CardDetailFragmentAdapter? = null

    //礼物弹窗
    var giftPanDialog: GiftPanDialog2? = null
    private var swipePos = 0
    private var swipeVideoUrl: String? = null
    private var showAvatarFirst: Boolean? = null
    private var authorId: String? = null
    var authorAvator: String? = null



    private fun initGiftPan() {
        hideSoftInput()
        // The dialog and its listener are created once and reused on later opens.
        if (null == giftPanDialog) {
            giftPanDialog = GiftPanDialog2.create()
            giftPanDialog?.setGiftClickListener(object : GiftLiveAdapter.GiftClickListener {
                override fun onGiftSelected(gift: GiftModel) {
                    // The dialog closes after a gift is picked, whatever the send check decides.
                    checkAvailableNumSendGift(gift)
                    giftPanDialog?.dismiss()
                }
            })
        }

        // Shown only while attached to an activity, since the dialog needs its fragment manager.
        activity?.let {
            giftPanDialog?.updateCoins("")
            giftPanDialog?.show(it.supportFragmentManager)
        }
    }


    private fun initList() {
        view!!.findViewById<RecyclerView>(R.id.list)?.let {
            it.adapter = AuthorAdapter(
                data,
                presenter.getGirl()!!,
                authorCallback,
                AuthorChatKeys.getAuthor()
            )
        }
    }


    private fun initViewClick() {
        onDisplaySettingButton(2)
    }


    internal fun loadIcon(avatar: String?, avatarBeanList: ArrayList<Girl.AvatarBean>?) {

        // 更新图标缓存
        val url = avatar ?: authorAvator
        // The cache entry for authorId is updated before the load starts, so it does not wait for
        // the image.
        IconUrlCache.getInstance().normalizeUrl(authorId,url)
        ImageLoader2.with(ActivityTracker.getAppContext()).load(
            ImageUrlModel(url)
        ).listener(
            AvatarLoadRetryListener(
                url,
                avatarBeanList,
                this,
                authorId?.toLongOrNull()
            )
        ).error(R.drawable.error).skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.DATA).into(view!!.findViewById<ImageView>(R.id.thumb))


    }



    internal fun loadOptionIcon() {
        // Does nothing when the layout has no thumb view.
        view!!.findViewById<ImageView>(R.id.thumb) ?: return

        // Prefers the girl's first avatar URL, otherwise authorAvator.
        val targetUrl = presenter.getGirl()
            ?.avatarList?.get(0)?.url
            ?: authorAvator

        IconUrlCache.getInstance().loadAvatars(
            targetUrl,
            presenter.getGirl()?.authorId,
            presenter.getGirl()?.avatarList,
            view!!.findViewById<ImageView>(R.id.thumb),
            RequestOptions().error(R.drawable.error).skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA),
            DrawableTransitionOptions()
        )
    }


    internal fun setBlockedState() {
        // Exactly one of blocked_btn and like is visible at a time.
        if (blocked) {
            view!!.findViewById<TextView>(R.id.blocked_btn)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.like)?.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.like)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.blocked_btn)?.visibility = View.GONE
        }
    }


    /**
     * Builds the pager only once; while cardDetailFragmentAdapter is set, later calls return at
     * once, even with a different girl.
     */
    private fun setTopVp(girl: Girl?) {
        if (null != cardDetailFragmentAdapter) {
            return
        }
        val models = ArrayList<SwipeDetialModel>()

        // Uses the first play URL of the first resource, falling back to swipeVideoUrl when that
        // URL is null or empty. If both are empty, no video page is added.
        fun addVideoModel() {
            val url = girl?.resourceList?.get(0)?.playUrlList?.get(0)
            if (!url.isNullOrEmpty()) {
                models.add(SwipeDetialModel(url, true, girl))
            } else {
                swipeVideoUrl?.takeIf { it.isNotEmpty() }?.let {
                    models.add(SwipeDetialModel(it, true, girl))
                }
            }
        }

        fun addAvatarModel() {
            val url = girl?.avatarList?.get(0)?.url
            if (!url.isNullOrEmpty()) {
                models.add(SwipeDetialModel(url, false, girl))
            }
        }

        // 根据 showAvatarFirst 决定添加顺序
        if (showAvatarFirst == false) {
            addVideoModel()
            addAvatarModel()
        } else { // 默认优先显示头像
            addAvatarModel()
            addVideoModel()
        }

        // With no avatar and no video URL, no pager, indicators or click handlers are set up.
        if (models.isNotEmpty()) {
            val container = view!!.findViewById<LinearLayout>(R.id.indicator_container)
            container?.removeAllViews()

            // 安全调用（非空判断）
            container?.visibility = if (models.size > 1) View.VISIBLE else View.GONE

            val fragments = ArrayList<Fragment>()
            val indicatorList = ArrayList<View>()
            for (i in models.indices) {
                val view = View(context)
                this.view!!.findViewById<LinearLayout>(R.id.indicator_container).addView(view)

                view.setBackgroundResource(R.drawable.small_coner_white_33)
                // WRAP_CONTENT width and MATCH_PARENT height with weight 1, so the indicators
                // split the bar's width equally.
                view.layoutParams = LinearLayout.LayoutParams(-2, -1, 1F).apply {
                    marginEnd = DensityUtils.dpToPx(10f)
                }

                indicatorList.add(view)
                fragments.add(
                    SwipeDetailItemFragment.create(
                        models[i],
                        0,
                        true,
                        girl?.resourceList?.firstOrNull()?.coverList?.firstOrNull() ?: ""
                    )
                )
            }

            cardDetailFragmentAdapter = CardDetailFragmentAdapter(fragments, this)

            view!!.findViewById<ViewPager2>(R.id.personal_vp)?.apply {
                // Swiping is off, so pages change only through click_left and click_right, which
                // keep current and the indicators in step.
                isUserInputEnabled = false
                adapter = cardDetailFragmentAdapter

                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                    }
                })


                setCurrentItem(swipePos, false)
            }

            // current is shared by both click listeners and starts at swipePos. If swipePos is
            // past the last page, no indicator is highlighted.
            var current = swipePos
            if (current < indicatorList.size) {
                indicatorList[current].setBackgroundResource(R.drawable.white_20_corner)
            }
            view!!.findViewById<View>(R.id.click_left)?.setOnClickListener {
                // Stepping back from the first page does not wrap around. The pager shakes 30px
                // left for 200ms, then current is clamped back to 0.
                current--
                if (current < 0) {
                    var objectAnimator: ObjectAnimator? = ObjectAnimator.ofFloat(view!!.findViewById<ViewPager2>(R.id.personal_vp), "translationX", 0f, -30f).setDuration(200)
                    objectAnimator?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            // Resets the offset so the pager does not stay shifted after the
                            // shake.
                            view!!.findViewById<ViewPager2>(R.id.personal_vp)?.translationX = 0f
                            objectAnimator?.cancel()
                            objectAnimator = null
                        }
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    objectAnimator?.start()
                    current = 0
                    return@setOnClickListener
                }
                view!!.findViewById<ViewPager2>(R.id.personal_vp).setCurrentItem(current)
                indicatorList.forEach { view ->
                    view.setBackgroundResource(R.drawable.small_coner_white_33)
                }
                if (current < indicatorList.size) {
                    indicatorList[current].setBackgroundResource(R.drawable.white_20_corner)
                }
            }

            view!!.findViewById<View>(R.id.click_right)?.setOnClickListener {
                // On the last page, clicking right does nothing and has no shake.
                if (current + 1 >= indicatorList.size) {
                    return@setOnClickListener
                }
                current = (current + 1).coerceAtMost(indicatorList.size - 1)
                view!!.findViewById<ViewPager2>(R.id.personal_vp)?.setCurrentItem(current)
                indicatorList.forEach { view ->
                    view.setBackgroundResource(R.drawable.small_coner_white_33)
                }
                if (current < indicatorList.size) {
                    indicatorList[current].setBackgroundResource(R.drawable.white_20_corner)
                }
            }

            // 确保view存在再设置监听
            view!!.findViewById<View>(R.id.play_control)?.let { controlView ->
                controlView.setThrottleClick { }
            }
        }
    }
}
