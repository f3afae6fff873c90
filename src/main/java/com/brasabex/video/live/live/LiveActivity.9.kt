package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.FirebaseTracker
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.ViewUtils
import com.example.config.base.BasePayActivity
import com.example.config.clickWithTrigger
import com.example.config.config.CallLabels
import com.example.config.config.GiftEntryTypes
import com.example.config.config.GiftRewardTypes
import com.example.config.config.LuckyGiftNames
import com.example.config.log.umeng.log.GiftTypes
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.PageNames
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.luckygift.dialog.GiftAnimDialog
import com.example.config.model.CallHistoryDaoUtils
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.Girl
import com.example.config.model.VideoCallBean
import com.example.config.model.gift.GiftModel
import com.example.config.stats.ApiManager
import com.example.config.view.RoundedCornerTransform
import com.example.config.view.KeyboardHeightListener
import com.example.other.chat.ChatTipAdapter
import com.brasabex.video.live.R
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>, KeyboardHeightListener {

    lateinit var adapter: ChatTipAdapter

    private var buyPopType: Int? = null

    internal var currentData: VideoCallBean? = null

    var videoCallType: String? = null;

    private var callHistoryGirlIdList: ArrayList<String> = ArrayList();

    private var buyPopIndex: Int? = null

    private var buyPopBtnStr: String? = null;
    private var buyPopNotEnoughStr: String? = null;
    private var buyPopNotEnoughBtStr: String? = null;
    private var buyPopBuyReason: String? = null;
    private var buyPopAuthor_id: String? = null;
    private var buyPopGirlIconUrl: String? = null;
    private var buyPopCheckBoxStr: String? = null;
    private var buyPopBuyLabelStr: String? = null;
    private var buyPopBuyType: String? = null;
    private var buyPopClickCallBack: ViewUtils.ClickCallBack? = null;
    private var buyPopBuyCallBack: BillingRepository.BuyCallBack? = null;
    private var buyPopAuthorCountry: String? = null;
    private var liveStartTime: Long = 0
    private var blurTimer: CountDownTimer? = null;

    private var sendTipRunnable: Runnable? = null;

    /**
     * Clears both the pending callback and the reference, so a later post starts from nothing
     * queued.
     */
    private fun removeSendTipRunnble(){
        val runnable = sendTipRunnable
        if (runnable != null){
            ThreadUtils.removeCallbacks(runnable)
            sendTipRunnable = null
        }
    }

    /**
     * 服务器更新通话时长
     */
    private fun requestCallDuration() {
        // Nothing is reported until a call has set the start time.
        if (liveStartTime <= 0) {
            return
        }
        // Elapsed seconds, truncated; for example 95,400 ms elapsed is sent as 95.
        val callTime = (System.currentTimeMillis() - liveStartTime) / 1000
        val api = ApiManager.api.callDuration(videoCallType, currentData?.girlId ?: "", callTime.toInt())
        api.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .subscribe({ data -> onCallDurationResponse(data) },
                { error -> onCallDurationError(error) })
    }

    /**
     * 随机匹配存储通话记录到本地
     */
    internal fun saveRandomMatchCallHistory() {
        // "realZego" calls are never written to local history.
        if(currentPlayType =="realZego"){
            return
        }
        val endCallTime = System.currentTimeMillis()
        // An unset start time gives 0 and skips saving, as does a clock that reads earlier than
        // the start.
        val callTime = if (liveStartTime > 0)(endCallTime -liveStartTime) else 0L
        if (callTime <= 0) {
            return
        }
        val data = currentData ?: return
        // The id is recorded before the name check, so a partner with an empty id or nickname is
        // also never retried. Each girlId is saved at most once per activity instance.
        if (callHistoryGirlIdList.contains(data.girlId)){
            return
        }
        callHistoryGirlIdList.add(data.girlId)
        if(data.girlId.isNullOrEmpty()||data.nickname.isNullOrEmpty()){
            return
        }
        val girl = Girl(data.girlId,data.nickname)
        girl.udid = data.girlId
        girl.age = data.age
        girl.avatar = data.avatar
        girl.avatarList = data.avatarList
        girl.type = data.userType
        // These three play types are filed under the free random-match label, and every other type
        // under the paid one.
        if (currentPlayType == "freeZego" || currentPlayType == "freeVideo" || currentPlayType == "subZego") {
            // Durations are stored in whole seconds as text; for example 12,500 ms is stored as
            // "12".
            CallHistoryDaoUtils.insertDaoUtils(girl, CallLabels.getFreeRandomMatch(),(callTime/1000).toString())
            
        } else {
            CallHistoryDaoUtils.insertDaoUtils(girl, CallLabels.getRandomMatch(),(callTime/1000).toString())
        }
    }


    companion object {
        val TAG: String = LiveActivity::class.java.simpleName

        /**
         * Companion fields are shared by every LiveActivity instance.
         */
        var gameAnimateShowMinInterval: Long = 0L

        var gameAnimateLastShowTm: Long = 0L

        private fun replaceMsgCallback(
            arrangeAlone: Boolean,
            activity: LiveActivity,
            itemList: MutableList<ChatItem>,
        ) {
            // A full rearrange reloads the history from the presenter instead of patching the
            // current list.
            if (arrangeAlone) {
                ToastUtils.postDebugToast("need arrange again")
                activity.presenter.loadHistory(activity.currentData?.userType ?: "")
            } else {
                val recyclerView =
                    activity.findViewById<RecyclerView>(R.id.live_chat_list)
                // Returns quietly when the list view or its adapter is null.
                val adapter = recyclerView?.adapter as LiveChatAdapter?
                    ?: return
                // The adapter update and scroll are done on the UI thread, so this callback may be
                // invoked from any thread.
                activity.runOnUiThread(Runnable {
                    adapter.updateMsg(itemList)
                    val itemCount = adapter.itemCount
                    activity.findViewById<RecyclerView>(R.id.live_chat_list)
                        ?.scrollToPosition(itemCount - 1)
                })
            }
        }
    }

    /**
     * Keeps the latest buy-pop arguments in fields, replacing any values stored before.
     */
    private fun saveShowBuyVipAndCoins(
        buyPopType: Int,
        buyPopIndex: Int,
        buyPopBtnStr: String?,
        buyPopNotEnoughStr: String?,
        buyPopNotEnoughBtStr: String?,
        buyPopBuyReason: String?,
        buyPopAuthor_id: String?,
        buyPopGirlIconUrl: String?,
        buyPopCheckBoxStr: String?,
        buyPopBuyLabelStr: String?,
        buyPopBuyType: String?,
        buyPopClickCallBack: ViewUtils.ClickCallBack?,
        buyPopBuyCallBack: BillingRepository.BuyCallBack?,
        buyPopAuthorCountry: String?
    ) {
        this.buyPopType = buyPopType
        this.buyPopIndex = buyPopIndex
        this.buyPopBtnStr = buyPopBtnStr
        this.buyPopNotEnoughStr = buyPopNotEnoughStr
        this.buyPopNotEnoughBtStr = buyPopNotEnoughBtStr
        this.buyPopBuyReason = buyPopBuyReason
        this.buyPopAuthor_id = buyPopAuthor_id
        this.buyPopGirlIconUrl = buyPopGirlIconUrl
        this.buyPopCheckBoxStr = buyPopCheckBoxStr
        this.buyPopBuyLabelStr = buyPopBuyLabelStr
        this.buyPopBuyType = buyPopBuyType
        this.buyPopClickCallBack = buyPopClickCallBack
        this.buyPopBuyCallBack = buyPopBuyCallBack
        this.buyPopAuthorCountry = buyPopAuthorCountry
    }

    private fun scrollList() {
        if(findViewById<RecyclerView>(R.id.live_chat_list) ==null || findViewById<RecyclerView>(R.id.live_chat_list).adapter==null){
                return
        }
        val adapter = findViewById<RecyclerView>(R.id.live_chat_list).adapter
        val chatAdapter = if (adapter is LiveChatAdapter)adapter else null;
        var position = chatAdapter?.itemCount ?:0
        // Scrolls to the last index only when the list has at least one item.
        if (position > 0) {
            findViewById<RecyclerView>(R.id.live_chat_list)?.smoothScrollToPosition(position - 1)
        }
    }

    private fun sendGift(model: GiftModel) {
        // The coin check result is taken before logging and is sent in the "library" field.
        val result = if (presenter.hasEnoughCoins(model)) "sucess" else "fail"
        FirebaseTracker.logGiftSent(model)
        var obj = JSONObject()
        try {
            obj.put(LogKeys.getPageElement(), model.name)
            obj.put(LogKeys.getElementType(), "CARD")
            obj.put(LogKeys.getActionType(), "OPEN")
            obj.put(LogKeys.getAuthorId(),currentData?.girlId)
            obj.put(LogKeys.getAuthorLocale(), currentData?.locale)
            obj.put("page_url", PageNames.getLiveChat())
            obj.put("library", result)
            obj.put(
                "project_type",
                model.id
            )
            // 1 when the gift is paid in coins, otherwise 0.
            obj.put(
                "if_charge",
                if (model.costType == GiftRewardTypes.getCoins()) 1 else 0
            )
            obj.put(
                LogKeys.getGiftSource(),
                if (model.giftSource == GiftEntryTypes.getGiftMenu()) GiftTypes.getSkillGift()
                else GiftTypes.getCommonGift()
            )//礼物来源
            UiLogHandler.getInstance().postClick(obj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun sendMsg(msg: String) {
        val chat = ChatItem()
        chat.msgType = "text"
        chat.fromId = DeviceId.getDeviceId()
        val model = ChatContentModel()
        model.type = "text"
        model.text = msg
        // The content field holds the JSON form of the same model that is set on contentModel.
        val content = CommonConfig.getInstance().gson?.toJson(model)
        chat.contentModel = model
        chat.content = content
        presenter?.sendChatItem(chat)
    }


    internal fun showBigGiftMp4Animation(giftModel: GiftModel?): Boolean{
        // Returns false when the name is empty or unknown, or when the activity is finishing or
        // destroyed. Once past that check it returns true even if showing the dialog throws, so
        // the caller counts the animation as handled.
        if (giftModel?.name.isNullOrEmpty() || !GiftResources.isKnownGift(giftModel?.name ?: "") || isFinishing || isDestroyed) {
            return false;
        }
        try {
            val dialog = GiftAnimDialog.create(giftModel?.name ?: "")
            dialog.show(supportFragmentManager)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
        return true;
    }

    private fun showBigLuckyAnimation(luckyItem: GiftModel?): Boolean{
        // Only the three lucky-gift names qualify; any other gift returns false.
        if (luckyItem?.name.isNullOrEmpty() || !(luckyItem?.name == LuckyGiftNames.getLuckyGiftName() || luckyItem?.name == LuckyGiftNames.getBigLuckyGiftName() || luckyItem?.name == LuckyGiftNames.getSuperLuckyGiftName()) || isFinishing || isDestroyed) {
            return false;
        }
        var dialog = GiftAnimDialog.create(luckyItem?.name ?: "")
        // The completion listener is attached before show so it is in place for the whole
        // animation.
        dialog.listener = GiftAnimCompleteListener(luckyItem,this)
        try {
          dialog.show(supportFragmentManager)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
        return true;
    }







    internal fun showBlur() {
        Logger.debug("test_progress", "showBlur: ")
        currentData?.let {
            CommonConfig.getInstance().setBlurGirlId(it.girlId)
        }

        hideSoftInput()
        val liveBlurLayout = findViewById<RelativeLayout>(R.id.live_blur_layout)
        // The blur girl id is stored and the keyboard hidden on every call, but the layout is set
        // up only once while it stays visible.
        if (liveBlurLayout.visibility == View.VISIBLE) {
            return
        }

        findViewById<LinearLayout>(R.id.ll_free_remain_time_tip)?.let {
            // Posted so showBlurDelayed runs after this method has finished setting up the blur
            // views.
            it.post({ showBlurDelayed(this) })
        }

        findViewById<RelativeLayout>(R.id.live_blur_layout).visibility = View.VISIBLE
        // Uses the first avatar URL. With no avatars the bundled blur drawable is shown with
        // rounded corners instead.
        val url =
            currentData?.avatarList?.takeIf { it.size > 0 }?.get(0)?.url ?: ""
        if (url.isEmpty()) {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(R.drawable.live_blur)
                .apply(RequestOptions.bitmapTransform(RoundedCornerTransform(ActivityTracker.getAppContext())))
                .into(findViewById<ImageView>(R.id.live_blur))
        } else {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(ImageUrlModel(url)).transform(CenterCrop(), jp.wasabeef.glide.transformations.b(25, 5))
                .into(findViewById<ImageView>(R.id.live_blur))
            // Free and subscription match types show the blurred avatar at 0.8 alpha; others show
            // it fully opaque.
            if(videoCallType == "freeZego" || videoCallType =="subZego" || videoCallType =="freeVideo"){
                findViewById<ImageView>(R.id.live_blur).alpha = 0.8f
            }else {
                findViewById<ImageView>(R.id.live_blur).alpha = 1.0f
            }
        }
        val liveBlurClickLayout = findViewById<LinearLayout>(R.id.live_blur_click_layout)
        liveBlurClickLayout?.apply {
            clickWithTrigger {
                var obj = JSONObject()
                try {
                    obj.put(LogKeys.getPageElement(), "continue_video_match")
                    obj.put(LogKeys.getElementType(), "BUTTON")
                    obj.put(LogKeys.getActionType(), "OPEN")
                    obj.put("page_url",PageNames.getLiveChat())
                    UiLogHandler.getInstance().postClick(obj)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Each named play type opens the buy pop with its own type. Any other value falls
                // back to "coinsPerVideoCall".
                when(currentPlayType){
                    "subZego","freeZego"->{
                        showBuyPop(currentPlayType,1,true);
                    }
                    "freeVideo"->{
                        showBuyPop(currentPlayType,1,true);
                    }
                    "payVideo"->{
                        showBuyPop(currentPlayType,1,true);
                    }
                    "realZego"->{
                        showBuyPop(currentPlayType,1,true);
                    }
                    else->{
                        showBuyPop("coinsPerVideoCall",1,true);
                    }
                }
            }
        }
        val blurPriceTv = findViewById<TextView>(R.id.blur_price)
        if (blurPriceTv != null) {

            blurPriceTv.text = " " + coinsPerMin + " " + resources.getString(R.string.coins_min_label)
        }
        // True when there is no description; the tip is then hidden.
        val showBlurDesc = currentData?.blurBtnDesc.isNullOrEmpty()
        if (currentData != null && !showBlurDesc) {
            findViewById<TextView>(R.id.blur_tip)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.blur_tip)?.text = currentData?.blurBtnDesc.toString()
        } else {
            findViewById<TextView>(R.id.blur_tip)?.visibility = View.GONE
        }

        //全屏黑遮罩 时的功能提示
        findViewById<ConstraintLayout>(R.id.free_tip_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.free_tip_tv)
            ?.setText(resources.getString(R.string.activity_live_tv29))
        findViewById<ConstraintLayout>(R.id.free_tip_layout)?.let {
            it.clickWithTrigger {
                //进入 虚拟礼物 界面
                initGiftPan()
            }
        }


        // The countdown runs only for "freeZego" and "subZego". Any earlier timer is cancelled
        // first so two timers never fire onFinish.
        if(videoCallType == "freeZego" || videoCallType =="subZego") {
            blurTimer?.cancel()
            var duration = currentData?.blurSec ?:0
            // With blurSec 30 this is 30,000 ms with a tick every second. A null blurSec gives 0,
            // so onFinish follows almost at once.
            blurTimer = object : CountDownTimer(duration *1000L, 1000L) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    // blurIndex counts the ticks seen since the timer started.
                    blurIndex++
                    val remainSec =  ( currentData?.blurSec ?:0) - blurIndex

                        findViewById<TextView>(R.id.free_tip_tv)?.setText(
                            resources.getString(
                                R.string.activity_live_tv29
                            )
                        )
                }

                override fun onFinish() {

                    // "subZego" only stops the pulled stream. "freeZego" also pauses it, ends the
                    // call and shows the ranking pop. Both then leave the room and show the finish
                    // tip.
                    if (videoCallType == "subZego") {
                        stopPullStream()
                    }else if (videoCallType == "freeZego"){
                        pauseStream()
                        stopVideoCall()
                        showFreeMatchRankingPop(true)
                    }
                    logOutRoom("blurSec")
                    showFreeFinishTipPop()
                }
            }

            // Start the timer
            blurTimer?.start()

        }
    }


}
