/*
 * Shows the list of people who liked the user, with a VIP overlay over it when the user lacks
 * access. The presenter is created in onCreate with this fragment as its LkmeView. The first time
 * the fragment becomes visible, initView builds the list from VideoCallNotifier.likeMeList and
 * requests fresh data. List results and errors arrive on RxBus tags and go to the presenter. Every
 * list refresh and visibility change reads CommonConfig.isNetworkAllowed again to choose between
 * showNormal and showNoVip. Each method reaches its views through requireView(), so calls are only
 * valid while the fragment's view exists.
 */
package com.example.other.chat.lkme

import com.example.config.log.umeng.log.SensorsLogReporter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.request.RequestOptions
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.LikeMeListObserver
import com.example.config.VipSkuHelper
import com.example.config.ViewClickUtils
import com.example.config.ViewUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.coin.AddActivity
import com.example.config.config.MessageListConfig
import com.example.config.config.PurchasePageTypes
import com.example.config.config.VipFeatureKeys
import com.example.config.getImageLoader
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.Girl
import com.example.config.model.GirlList
import com.example.config.stats.ApiManager
import com.example.config.view.RoundedCornerTransform
import com.example.other.R
import com.example.other.VideoCallNotifier
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import kotlinx.android.synthetic.main.fragment_lkme.view.*

class LkmeFragment : BasePayFragment(), LkmeView {
    companion object {

        /**
         * Stores the given bundle as the fragment's arguments unchanged; a null bundle leaves the
         * arguments null.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?) = LkmeFragment().apply {
            arguments = bundle
        }

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        private val ARG_PARAM3 = "param3"
        private val ARG_PARAM4 = "from"
    }

    // Sets the inherited page and purchase-type fields; showNoVip later switches buyType to "vip".
    init {
        PAGE = "like_me"
        buyType = "coinsPerVideoCall"
    }

    // Stays null until initList first builds the list, and is replaced each time initList runs.
    var ilkeLayoutManager: LinearLayoutManager? = null
    // Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
    override lateinit var presenter: LkmePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.presenter = LkmePresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lkme, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    // Appends to the existing adapter. If the adapter has not been created yet, the data is
    // dropped. Empty data leaves the empty-state tip and list visibility as they were; only
    // non-empty data brings the list back.
    override fun updateList(data: MutableList<Girl>) {
        requireView().list?.apply {
            adapter?.let {
                if (!data.isEmpty()){
                    requireView().no_data_tip?.visibility=View.GONE
                    requireView().list?.visibility=View.VISIBLE
                }
                (it as LkmeAdapter).addData(data)
                if (CommonConfig.instance().isNetworkAllowed) showNormal() else showNoVip()
            }
        }
    }
    // Unlike updateList, this creates the adapter when it is missing. initList first seeds the
    // adapter with VideoCallNotifier.likeMeList, and replace then overwrites that with the given
    // data.
    override fun replaceList(data: List<Girl>) {
        requireView().list?.apply {
            if (adapter == null) initList()
            adapter?.let {
                if (!data.isEmpty()){
                    requireView().no_data_tip?.visibility=View.GONE
                    requireView().list?.visibility=View.VISIBLE
                }

                (it as LkmeAdapter).replace(data)
                if (CommonConfig.instance().isNetworkAllowed) showNormal() else showNoVip()
            }
        }
    }


    // Builds a new layout manager and adapter on every call. The adapter starts with the shared
    // VideoCallNotifier.likeMeList, so cached entries show before the server response arrives.
    private fun initList() {
        requireView().list.apply {
            ilkeLayoutManager = LinearLayoutManager(context)
            layoutManager = ilkeLayoutManager
            val adapter = LkmeAdapter(false,object : LkmeAdapter.Listener {

                override fun onAvatarClick(girl: Girl) {
                    toMsg(girl)
                }

                override fun onVideoCallClick(girl: Girl) {
                    // When isExpired is true, the author profile opens directly. Otherwise the
                    // inherited buy dialog is shown with the "video_call" source and the WhoLikeMe
                    // privilege.
                    if (CommonConfig.instance().isExpired){
                        toAuthor(girl)
                    }else{
                        var title : String =resources.getString(R.string.Buy_Vip_And_Coins_tv1)
                        var desc : String =resources.getString(R.string.Buy_Vip_And_Coins_tv2)
                        var confirmTv : String =resources.getString(R.string.Buy_Vip_And_Coins_tv3)
                        val privilegeType = VipFeatureKeys.WhoLikeMe
                        showBuyVipAndCoins(0,0,title,desc,"","video_call", "0","","",confirmTv,0,false,null, null,privilegeType)
                    }

                }

                // The adapter's empty signal goes to showError, which decides between the list and
                // the empty-state tip.
                override fun showNoData() {
                    showError()
                }

                override fun onItemClick(girl: Girl) {
                    toAuthor(girl)
                }

            })
            this.adapter = adapter
            adapter.replace(VideoCallNotifier.likeMeList)
        }
        // With nothing seeded, the empty-state tip is shown and the VIP overlay is hidden, because
        // there is nothing to unlock.
        if (requireView().list.adapter?.itemCount==0){
            requireView().no_vip_view.visibility=View.GONE
            requireView().no_data_tip.visibility=View.VISIBLE
        }
    }


    private fun toAddCoin() {
        SensorsLogReporter.setCurrentFunction(LogValues.message())
        SensorsLogReporter.setCurrentPage(LogValues.CoinPage)
        startActivity(Intent(context, AddActivity::class.java))
    }


    // Sets the analytics page context (function, current, previous and trigger pages) before
    // opening the chat screen.
    private fun toMsg(girl: Girl) {
        SensorsLogReporter.setCurrentFunction(LogValues.likeMe)
        SensorsLogReporter.setCurrentPage(LogValues.chatDetail)
        SensorsLogReporter.setPreviousPageAlt(LogValues.message())
        SensorsLogReporter.setPreviousPage(LogValues.likeMe)
        SensorsLogReporter.setTriggerPage(LogValues.chatDetail)
        val intent = Intent(context, ChatDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString(ChatDetailActivity.argParam1, girl.authorId)
        bundle.putString(ChatDetailActivity.argParam2, girl.nickname)
        bundle.putString(ChatDetailActivity.argParam11, girl.type)
        // A null gender is sent as "female".
        bundle.putString(ChatDetailActivity.argParam12, girl.gender ?: "female")
        // Overwrites argParam1 set above: "chatGirl" entries keep authorId, and every other type
        // uses udid.
        if ("chatGirl" == girl.type) {
            bundle.putString(ChatDetailActivity.argParam1, girl.authorId)//作者为authorId
        } else {
            bundle.putString(ChatDetailActivity.argParam1, girl.udid)
        }
        // Uses the first avatar URL, or an empty string when there is no avatar.
        bundle.putString(ChatDetailActivity.argParam3, girl.avatarList?.firstOrNull()?.url ?: "")
        bundle.putSerializable(ChatDetailActivity.argParam5, girl)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun toAuthor(girl: Girl) {
        val bundle = Bundle()
        // A null or blank authorId falls back to udid, so the author id is still set.
        if(girl.authorId.isNullOrBlank()){
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl.udid)
        }else{
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl.authorId)//作者为authorId
        }
        bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.udid)
        // Unlike toMsg, this may put a null avatar URL when the list is missing or empty.
        bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, girl.avatarList?.firstOrNull()?.url)
        bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, girl.nickname)

        // A null or blank type is sent as "mock".
        bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, if (girl.type.isNullOrBlank()) "mock" else girl.type)
        SensorsLogReporter.setCurrentFunction(LogValues.likeMe)
        SensorsLogReporter.setCurrentPage(LogValues.authorDetail)
        SensorsLogReporter.setPreviousPageAlt(LogValues.message())
        SensorsLogReporter.setPreviousPage(LogValues.likeMe)
        SensorsLogReporter.setTriggerPage(LogValues.authorDetail)
        val intent = Intent(context, AuthorDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)

    }

    private fun hideSoftInput() {
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
    }


    // On the first call the list has no adapter yet, so showNoVip returns without showing the
    // overlay. The overlay is judged again once replaceList, updateList or a visibility change
    // runs.
    fun initView() {
        if (CommonConfig.instance().isNetworkAllowed) {
            showNormal()
        } else {
            showNoVip()
        }
        initList()
        // Requests the list from the server; this fragment takes list updates through the
        // UPDATE_LIKEME_LIST handlers below.
        ApiManager.getLikeMeList(LikeMeListObserver())
        // Pull-to-refresh is turned off; the spinner moves only through showRefresh and
        // hideRefresh.
        requireView().swipe.isEnabled = false
    }


    // Hides the overlay on a CHARGE_VIP event without re-reading isNetworkAllowed.
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("CHARGE_VIP")])
    fun hideNoVip(any: String) {
        showNormal()
    }

    // Shows the overlay only when an adapter exists and holds at least one item. An empty or
    // missing list never gets the overlay.
    override fun showNoVip() {
        requireView().list?.adapter?.let {
            if (it.itemCount > 0) {

                requireView().no_vip_view?.visibility = View.VISIBLE
                getImageLoader(ActivityTracker.getAppContext()).load(R.drawable.no_vip_bg).apply(
                    RequestOptions.bitmapTransform(RoundedCornerTransform(ActivityTracker.getAppContext()))).into(requireView().no_vip_bg)

                    buyType = "vip"
                    // The overlay and its background get click handlers with empty bodies, so
                    // tapping them starts no action.
                    requireView().no_vip_bg?.let { ViewClickUtils.singleClick(it){} }
                    requireView().no_vip_view?.let { ViewClickUtils.singleClick(it){} }
                    requireView().no_vip_btn?.let {
                                ViewClickUtils.singleClick(it){
                                    // With a low-price VIP SKU, a purchase popup is shown. With
                                    // none, the code falls back to the same buy dialog that the
                                    // popup's moreOk callback opens.
                                    val vipSku = VipSkuHelper.updateLowPriceVipSku()
                                    if(vipSku!=null){
                                        // The popup is created with PAGE and "-1". Its buy
                                        // callbacks have empty bodies, and moreOk opens the
                                        // "unlock_like_me" buy dialog.
                                        var popup = ViewUtils.createBuyPopup(
                                            activity!!,
                                            vipSku,
                                            PAGE,
                                            "-1",
                                            object : BillingRepository.BuyCallBack {
                                                override fun buyFailed(reason: String) {

                                                }

                                                override fun buySuccess(position: Int) {

                                                }

                                            },
                                            null, PurchasePageTypes.Vip, null,
                                            moreOk = {
                                                var title: String =
                                                    resources.getString(R.string.Buy_Vip_And_Coins_tv1)
                                                var desc: String =
                                                    resources.getString(R.string.Buy_Vip_And_Coins_tv2)
                                                var confirmTv: String =
                                                    resources.getString(R.string.Buy_Vip_And_Coins_tv4)
                                                val privilegeType = VipFeatureKeys.WhoLikeMe
                                                showBuyVipAndCoins(0,0,title,desc,"","unlock_like_me", "0","","",confirmTv,0,true,null, null,privilegeType)
                                            }
                                        )
                                        // Centred on the button; a null popup is simply not shown.
                                        popup?.showAtLocation(requireView().no_vip_btn,Gravity.CENTER,0,0)
                                    }else{
                                        var title : String =resources.getString(R.string.Buy_Vip_And_Coins_tv1)
                                        var desc : String =resources.getString(R.string.Buy_Vip_And_Coins_tv2)
                                        var confirmTv : String =resources.getString(R.string.Buy_Vip_And_Coins_tv4)
                                        val privilegeType = VipFeatureKeys.WhoLikeMe
                                        showBuyVipAndCoins(0,0,title,desc,"","unlock_like_me", "0","","",confirmTv,0 ,true,null, null,privilegeType)
                                    }
                                }
                    }
            }
        }
    }

    fun showRefresh() {
        requireView().swipe?.isRefreshing = true
    }

    override fun hideRefresh() {
        requireView().swipe?.isRefreshing = false
    }

    override fun showNormal() {
        requireView().no_vip_view?.visibility = View.GONE
    }

    // initView runs only on the first visibility; later changes go through
    // onFragmentVisibleChange.
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
    }

    // Each time the fragment becomes visible, the overlay state is checked again, because VIP
    // status may have changed while the fragment was hidden.
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        if (isVisible) {
            if (CommonConfig.instance().isNetworkAllowed) showNormal() else showNoVip()
        }
    }


    // Removes the reported user from the adapter by id. A null id, a missing list or a missing
    // adapter makes this a no-op.
    @Subscribe(tags = [Tag("REPORT_AUTHOR")], thread = EventThread.MAIN_THREAD)
    fun reportAuthor(userId: String?) {
        if (userId == null) {
            return
        }
        requireView().list?.apply {
            adapter?.let {
                (it as LkmeAdapter).removeById(userId)
            }
        }
    }

    // Switches to the empty state only when there is no adapter or it holds no items; a filled
    // list is left as it is.
    override fun checkError() {
        requireView().list?.apply {
            adapter.let {
                if (it == null || it.itemCount == 0) {
                    showError()
                }
            }
        }
    }

   // With items present, the list is shown. Otherwise the empty-state tip is shown with a match
   // button.
   override fun showError() {
       requireView().list?.apply {
           if (adapter != null && adapter!!.itemCount > 0) {
               requireView().no_data_tip?.visibility=View.GONE
               requireView().list?.visibility=View.VISIBLE
           }else{
               requireView().no_data_tip?.visibility=View.VISIBLE
               requireView().list?.visibility=View.GONE
               requireView().no_data_tip?.let { ViewClickUtils.singleClick(it){} }
               requireView().match_btn?.let {
                   ViewClickUtils.singleClick(it){
                       // Asks the message list to switch to the MATCH tab, then finishes the host
                       // activity. switchTab here also hears this tag but acts only on LKME.
                       RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.MATCH)
                       activity?.finish()
                   }
               }
           }
       }
   }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_UNREAD")])
    fun updateUnread(addUnreadCount: String) {
    }

    // Passes the received list to the presenter; the parameter name does not describe its content.
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_LIKEME_LIST")])
    fun updateLikeMeList(addUnreadCount: GirlList) {
        presenter.onSuccess(addUnreadCount)
    }

    // The GirlList payload is ignored; only the error signal reaches the presenter.
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_LIKEME_LIST_ERROR")])
    fun updateLikemeListError(addUnreadCount: GirlList) {
        presenter.onError()
    }

    // Only the LKME value reloads the adapter from VideoCallNotifier.likeMeList. Nothing happens
    // when the adapter has not been built yet.
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_MSG_LIST")])
    fun switchTab(addUnreadCount: String) {
        if (addUnreadCount == MessageListConfig.LKME){
            requireView().list?.apply {
                adapter?.let {
                    if (!VideoCallNotifier.likeMeList.isEmpty()){
                        requireView().no_data_tip?.visibility=View.GONE
                        requireView().list?.visibility=View.VISIBLE
                    }
                    (it as LkmeAdapter).replace(VideoCallNotifier.likeMeList)
                    if (CommonConfig.instance().isNetworkAllowed) showNormal() else showNoVip()
                }
            }

        }
    }

}
