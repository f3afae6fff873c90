package com.example.other.author

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.cache.IconUrlCache
import com.example.config.AnimationHelper
import com.example.config.CommonConfig
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.ViewUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.model.ChatItem
import com.example.config.model.Girl
import com.example.config.model.Video
import com.example.config.model.WhatsAppResponse
import com.example.config.model.gift.GiftInfo
import com.example.config.view.DividerItemDecoration
import com.example.other.R
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class AuthorFragment : BasePayFragment(), AuthorContract.View {

    var authorId: String? = null
    var authorAvator: String? = null
    private var whatsappAccount: String? = null



    /**
     * Branch order sets priority: a locally held whatsappAccount wins over the girl's data, then
     * an unlocked number, and only otherwise the paid unlock button is shown.
     */
    override fun updateAuthorWhatsapp(it: Girl) {
        if (!whatsappAccount.isNullOrBlank()) {
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.visibility  = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.let { layout ->
                ViewClickUtils.setDebouncedClick(layout) {
                }
            }
            requireView().findViewById<TextView>(R.id.whatapp_account)?.text =
                whatsappAccount.toString()
        }
        else if (it.unLockWhatsappNum && it.whatsAppNum.isNullOrBlank()) {
            // Unlocked but the number is blank. INVISIBLE keeps the block's space in the layout,
            // so the content around it does not shift.
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.INVISIBLE
        }
        else if (it.unLockWhatsappNum && !it.whatsAppNum.isNullOrBlank()) {
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.visibility  = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.let { layout ->
                ViewClickUtils.setDebouncedClick(layout) {
                }
            }
            requireView().findViewById<TextView>(R.id.whatapp_account)?.text =
                it.whatsAppNum.toString()
        } else {
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.VISIBLE
            // The account row is removed entirely so the coin icon stands in its place.
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.visibility  = View.GONE
            requireView().findViewById<ImageView>(R.id.whatapp_need_coin)?.visibility  = View.VISIBLE
            // A repeat count of 1 plays the pulse twice in total, then it stops.
            AnimationHelper.createPulseAnimator(requireView().findViewById<ImageView>(R.id.whatapp_need_coin), 1f)?.apply {
                repeatCount = 1
                start()
            }
            requireView().findViewById<ImageView>(R.id.whatapp_need_coin)?.let { coinView ->
                ViewClickUtils.setDebouncedClick(coinView) {
                    // Set before the check because checkPageUnlock is handed this same buyType
                    // value.
                    buyType = "coinsPerWhatsapp"
                    // The tagNames null test runs first and short-circuits, so the !! on contains
                    // is reached only for a non-null list. Any listed condition opens the
                    // VIP-and-coins dialog; otherwise the not-enough dialog appears.
                    if (CommonConfig.getInstance().checkPageUnlock(buyType) || CommonConfig.getInstance().tagNames == null || !CommonConfig.getInstance().tagNames?.contains("whatsapp")!! || CommonConfig.getInstance().errorCode2 != 0) {
                        showBuyVipAndCoins(
                                1,
                                0,
                                String.format(
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv15),
                                        CommonConfig.getInstance().maxCoins.toString()
                                ),
                                resources.getString(R.string.Buy_Vip_And_Coins_tv16),
                                String.format(
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv15),
                                        CommonConfig.getInstance().maxCoins.toString()
                                ),
                                "unlock_whatsapp",
                                authorId?.toString() ?: "-1",
                                authorAvator.also { avator -> IconUrlCache.getInstance().normalizeUrl(authorId, avator) },
                                "",
                                resources.getString(R.string.Buy_Vip_And_Coins_tv17),
                                0,
                                false,
                                presenter.girl?.locale?:""
                        )
                    } else {
                        showNotEnough(
                                BUY_TYPE_WHATSAPP, 2, updateAuthorWhatsappNotEnoughCallback(this), 2
                        )
                    }
                }
            }
        }
    }


    /**
     * Any UPDATE_CARD_USED event reloads the page data on the main thread.
     */
    @Subscribe(tags = [Tag("UPDATE_CARD_USED")], thread = EventThread.MAIN_THREAD)
    fun updateCardUsed(coins: Int?) {
        refreshLoadData()
    }

    override fun updateSpinInfo() {
        presenter.girl?.let {
            // Shows the action opposite to the current state: a liked girl gets the unlike
            // control.
            if (it.liked) {
                showUnLike()
            } else {
                showLike()
            }


        }
        // The list adapter is cast to AuthorAdapter, and presenter.girl must be non-null whenever
        // an adapter is set, or !! throws.
        requireView().findViewById<RecyclerView>(R.id.list)?.adapter?.let {
            (it as AuthorAdapter).refreshUnlock(presenter.girl!!)
        }
    }


    @Subscribe(tags = [Tag("UNLOCK_GIRL")], thread = EventThread.MAIN_THREAD)
    fun updateUnlock(girlId: String) {

        // authorId.toString() turns a null id into "null", so the match is by string form only.
        if (girlId == authorId.toString() && presenter.girl != null) {
            // The flag is cleared on the presenter's girl before unlockView receives that same
            // object.
            presenter.girl!!.locked = false
            unlockView(presenter.girl!!)
        }
    }

    /**
     * Coins are deducted only when the server returns code 0 with a non-blank number. Any other
     * reply shows a toast and deducts nothing.
     */
    override fun updateWhatsapp(it: WhatsAppResponse) {
        if (it.code == 0 && !it.data.isNullOrBlank()) {
            // Deduction is recorded under "coinsPerWhatsapp", the same key the unlock click sets
            // as buyType.
            CommonConfig.getInstance()
                .deductCoinsForAuthor(
                    "coinsPerWhatsapp",
                    authorId.toString(),
                    getConsumeLogModel(presenter.girl)
                )
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.visibility  = View.VISIBLE
            requireView().findViewById<TextView>(R.id.whatapp_account)?.text =
                it.data.toString()
        } else {
            ToastUtils.postToast("The girl hasn't update her whatsapp")
            // INVISIBLE, not GONE, matching the unlocked-but-blank case in updateAuthorWhatsapp.
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.INVISIBLE
        }
    }

    override lateinit var presenter: AuthorContract.Presenter
    val data: ArrayList<Video> = arrayListOf()
    val giftData: ArrayList<GiftInfo.GiftInfoBean.GiftInfoListBean> = arrayListOf()

    /**
     * bl is false only when the passed list has items. A null or empty list falls back to the
     * configured gift list and passes true to the adapter.
     */
    private fun initGiftPan(list: List<GiftInfo.GiftInfoBean.GiftInfoListBean>?) {
        giftData.clear()
        var bl = true
        list?.apply {
            if (isNotEmpty()) {
                bl = false
                giftData.addAll(this)
            } else {
                bl = true
                CommonConfig.getInstance().giftList?.forEach {
                    // Fallback entries carry only a name and the coin price, which is stored in
                    // num.
                    giftData.add(GiftInfo.GiftInfoBean.GiftInfoListBean().apply {
                        this.name = it.name
                        this.num = it.coins
                    })
                }
            }
        } ?: kotlin.run {
            bl = true
            CommonConfig.getInstance().giftList?.forEach {
                giftData.add(GiftInfo.GiftInfoBean.GiftInfoListBean().apply {
                    this.name = it.name
                    this.num = it.coins
                })
            }
        }

        requireView().findViewById<RecyclerView>(R.id.gift_list)?.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.gift_list)?.adapter = AuthorGiftAdapter(
            giftData,
            emptyGiftClickListener(), bl
        )
        requireView().findViewById<RecyclerView>(R.id.gift_list)?.addItemDecoration(
            DividerItemDecoration(
                context,
                LinearLayoutManager.HORIZONTAL
            )
        )
    }


    /**
     * Any buyType other than "coinsBuyGift" gets the live-video unlock texts and tracking key.
     */
    override fun showBuyPop(buyType: String, source: Int, isOpenGift: Boolean, canBack: Boolean) {

        showBuyVipAndCoins(
            source,
            0,
            if (buyType == "coinsBuyGift") resources.getString(R.string.Buy_Vip_And_Coins_tv21) else resources.getString(
                R.string.Buy_Vip_And_Coins_tv22
            ),
            if (buyType == "coinsBuyGift") resources.getString(R.string.Buy_Vip_And_Coins_tv23) else resources.getString(
                R.string.Buy_Vip_And_Coins_tv24
            ),
            if (buyType == "coinsBuyGift") resources.getString(R.string.Buy_Vip_And_Coins_tv25) else String.format(
                resources.getString(R.string.Buy_Vip_And_Coins_tv26),
                (presenter.girl?.coinsPerMin ?: CommonConfig.getInstance().cancelGiftMinCoins).toString()
            ),
            if (buyType == "coinsBuyGift") "buy_live_gift" else "unlock_live_video",
            (authorId?.toString()),
            (authorAvator ?: ""),
            "",
            if (buyType == "coinsBuyGift") resources.getString(R.string.Buy_Vip_And_Coins_tv27) else resources.getString(
                R.string.Buy_Vip_And_Coins_tv28
            ),
            fromType = buyType,
            clickCallBack = object : ViewUtils.ClickCallBack {
            override fun enoughClick(type: Int) {
                // Types 0 and 2 close the hosting activity. Other types leave the page open.
                if (type == 0 || type == 2) {
                    activity?.finish()
                }
            }
        }, buyBlockListener = showBuyPopListener())

    }

    override fun insertMsg(item: ChatItem, scrollToBottom: Boolean) {

    }

    /**
     * Same value as pageUrl in the companion.
     */
    override fun getPAGE(): String {
        return "author"
    }

    override fun setPAGE(scenes: String) {
    }

    @Subscribe(tags = [Tag("UPDATE_TASK")], thread = EventThread.MAIN_THREAD)
    fun updateTimes(ignore: String) {
    }

    companion object Companion {
        /**
         * Argument keys are built from this class so callers and the fragment read the same Bundle
         * entries.
         */
        val ARG_AUTHOR_ID = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("authorId")
        val ARG_AUTHOR_TYPE = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("type")
        val ARG_AUTHOR_AVATOR = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("authorAvator")
        val ARG_AUTHOR_NAME = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("authorName")
        val ARG_AUTHOR_AGE = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("authorAge")
        val ARG_AUTHOR_UDID = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("authorUdid")
        val ARG_AUTHOR_LIKED = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("authorLiked")
        val ARG_FROM_SPIN = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("fromSpin")
        val ARG_FROM_MATCH = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("fromMatch")
        val ARG_LABEL = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("label")
        val ARG_DATA_FROM = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("dataFrom")
        val ARG_DATA = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("data")
        val ARG_VIDEO_ID = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("videoId")
        val ARG_PARAM_SWIPE_CUR_POS = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("swipe_cur_pos")
        val WHATSAPP = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("whatsapp")
        val ARG_DEVICE_ID = KeyBuilder(AuthorFragment::class.java).getKeyBuilder("device_id")
        val IS_FROM_SWIPE= KeyBuilder(AuthorFragment::class.java).getKeyBuilder("is_from_swipe")
        val SWIPE_VIDEO_URL= KeyBuilder(AuthorFragment::class.java).getKeyBuilder("swipe_video_url")
        val SOURCE_CHANNEL= KeyBuilder(AuthorFragment::class.java).getKeyBuilder("source_channel")
        val pageUrl = "author"

        @JvmStatic
        fun newInstance() = AuthorFragment().apply {
            // Gives an empty but non-null arguments Bundle.
            arguments = Bundle().apply {
            }
        }

        @JvmStatic
        fun newInstance(bundle: Bundle?) = AuthorFragment().apply {
            // The Bundle is assigned as given. A null leaves the fragment without arguments.
            arguments = bundle
        }
    }

}
