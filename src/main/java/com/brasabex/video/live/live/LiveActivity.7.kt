package com.brasabex.video.live.live

import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.cache.IconUrlCache
import com.example.config.ActivityTracker
import com.example.config.AuthorCacheListener
import com.example.config.CommonConfig
import com.example.config.ImageLoader2
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.base.BasePayActivity
import com.example.config.config.BlurActions
import com.example.config.config.MatchModeKeys
import com.example.config.config.PropKeys
import com.example.config.model.ChatItem
import com.example.config.model.VideoCallBean
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.PageTracker
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.stats.ApiManager
import com.example.config.view.KeyboardHeightProvider
import com.example.config.view.RoundTextureView
import com.example.other.chat.ChatTipAdapter
import com.brasabex.video.live.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class LiveActivity: BasePayActivity(), LiveMatchView<LiveMatchPresenter>, KeyboardHeightProvider.KeyboardHeightListener{

    companion object{
        val TAG: String = LiveActivity::class.java.simpleName
    }

    lateinit var adapter: ChatTipAdapter
    var currentData: VideoCallBean? = null
    private var randomIcon: Int = R.drawable.boy1
    private var hasUnlockMock: Boolean = false

    private var getCoinsPerMinSC = 0
    private var cardId: Int?= null
    private var cardType: String? = null

    private var isSendLogVideoCallEnd = false
private var liveStartTime  =0L

    private fun onHideCameraCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            findViewById<RoundTextureView>(R.id.live_user_camera)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.hide_blur_iv)?.visibility = View.VISIBLE
            // The server call needs both the room id and the stream id. If either is missing, only
            // the local views change. The request's result and errors are ignored either way.
            if (!CommonConfig.getInstance().getLiveRoomId().isNullOrEmpty()
                && !CommonConfig.getInstance().getLiveStreamId().isNullOrEmpty()
            ) {
                ApiManager.api.videoCallblur(
                    CommonConfig.getInstance().getLiveRoomId(),
                    CommonConfig.getInstance().getLiveStreamId(),
                    BlurActions.blurOn()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { })
            }
        } else {
            findViewById<RoundTextureView>(R.id.live_user_camera)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.hide_blur_iv)?.visibility = View.GONE
            if (!CommonConfig.getInstance().getLiveRoomId().isNullOrEmpty()
                && !CommonConfig.getInstance().getLiveStreamId().isNullOrEmpty()
            ) {
                ApiManager.api.videoCallblur(
                    CommonConfig.getInstance().getLiveRoomId(),
                    CommonConfig.getInstance().getLiveStreamId(),
                    BlurActions.blurOff()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { })
            }
        }
    }

    private fun onInputMsgTouch(view: View, event: MotionEvent): Boolean {
        findViewById<EditText>(R.id.live_input_msg)?.isFocusable = true
        findViewById<EditText>(R.id.live_input_msg)?.isFocusableInTouchMode = true
        findViewById<EditText>(R.id.live_input_msg)?.requestFocus()
        // Returning false leaves the touch unconsumed, so the EditText still handles it and places
        // the cursor.
        return false
    }

    private fun onChatTipItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        findViewById<EditText>(R.id.live_input_msg)?.setText(quickAdapter.data[position].toString())
        // The text is set first because the send handler reads it from the input field. The tip
        // panel and list are hidden only after the send.
        findViewById<ImageView>(R.id.send)?.performClick()
        findViewById<LinearLayout>(R.id.msg_tip)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.chat_tip_recycler_view)?.visibility = View.GONE
    }

    // Either asks the presenter to match again, or adds the messages one per second.
    private fun insertLatestMsgToList(needArrange: Boolean, data: List<ChatItem>) {
        if (needArrange) {
            ToastUtils.postDebugToast("need arrange again")
            // Without current call data, the presenter is asked to match with an empty user type.
            getPresenter().startMatch(currentData?.getUserType() ?: "")
        } else {
            findViewById<RecyclerView>(R.id.live_chat_list)?.adapter?.let {
                // Throws if the list holds any adapter other than LiveChatAdapter.
                val chatAdapter = it as LiveChatAdapter
                runOnUiThread {
                    for (i in data.indices) {
                        // Message i is posted i seconds later: the first at once, the third after
                        // 2000 ms. Each insert scrolls the list so the newest message stays in
                        // view.
                        ThreadUtils.postDelayed({
                            chatAdapter.insertMsg(data[i], false)
                            scrollList()
                        }, i * 1000L)
                    }
                }
            }
        }
    }

    private fun insertHistoryToList(historyList: ArrayList<ChatItem>) {
        findViewById<RecyclerView>(R.id.live_chat_list)?.adapter?.let {
            (it as LiveChatAdapter).updateHistoryMsg(historyList)
            scrollList()
        }
    }

    private fun insertMsgToList(msg: ChatItem, isSelf: Boolean) {
        val chatList = findViewById<RecyclerView>(R.id.live_chat_list)
        if (chatList != null && chatList.adapter != null) {
            (findViewById<RecyclerView>(R.id.live_chat_list).adapter as LiveChatAdapter).insertMsg(msg, isSelf)
            // Only the scroll is posted to the UI thread; the insert runs on the caller's thread.
            runOnUiThread {
                scrollList()
            }
        }
    }

    private fun leaveHome() {
        Logger.debug(TAG, "leaveHome")
        // A failed leave request is logged under URL11. Success only shows a debug toast.
        ApiManager.api.matchLive("leave")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ToastUtils.postDebugToast("leave room")
            },
                {
                    CommonConfig.getInstance().logUrlFailure(CommonConfig.LogUrl.URL11, it)
                })
    }

    private fun loadAuthorIcon(){
        // Throws if there is no current call data, unlike loadIcon, which falls back to "boy".
        val gen = if (currentData!!.getGender() == "female") {
            "girl"
        } else {
            "boy"
        }

        val list = currentData?.avatarList
        if (list.isNullOrEmpty()) {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(ActivityTracker.getAppContext().resources
                    .getIdentifier("$gen${randomIcon + 1}", "drawable", ActivityTracker.getAppContext().packageName))
                .transform(CircleCrop())
                .into(findViewById<ImageView>(R.id.live_icon)!!)

            ImageLoader2.with(ActivityTracker.getAppContext()).load(ActivityTracker.getAppContext().resources
                .getIdentifier("$gen${randomIcon + 1}", "drawable", ActivityTracker.getAppContext().packageName))
                .transform(CircleCrop())
                .into(findViewById<ImageView>(R.id.loading_icon)!!)
            // Without avatars, the dot animation is shown as soon as the local drawable is
            // requested.
            dotAnimationSetVisibility(View.VISIBLE)
        }else{
            val placeholder = resources
                .getIdentifier("$gen${randomIcon + 1}", "drawable", ActivityTracker.getAppContext().packageName)

            IconUrlCache.getInstance().loadAvatars(
                currentData?.avatarList?.get(0)?.getUrl(),
                currentData?.getGirlId(),
                currentData?.avatarList,
                findViewById<ImageView>(R.id.live_icon),
                RequestOptions()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions.withCrossFade()
            )

            IconUrlCache.getInstance().loadAvatarsWithCallback(
                currentData?.avatarList?.get(0)?.getUrl(),
                currentData?.getGirlId(),
                currentData?.avatarList,
                findViewById<ImageView>(R.id.loading_icon),
                RequestOptions()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions.withCrossFade(),
                object : AuthorCacheListener.Callback {
                    // The dots are shown whether or not the remote avatar loads, so a failed
                    // download does not hold back the animation.
                    override fun onSuccess() {
                        dotAnimationSetVisibility(View.VISIBLE)
                    }

                    override fun onFailure() {
                        dotAnimationSetVisibility(View.VISIBLE)
                    }
                }
            )
        }
    }

    private fun loadIcon(view: ImageView) {
        val gen = if (currentData?.getGender() == "female") {
            "girl"
        } else {
            "boy"
        }

        val list = currentData?.avatarList
        // A null or empty avatar list uses the local "<gender>1" drawable. The randomIcon-based
        // drawable is used only if that one fails to load.
        if (list.isNullOrEmpty()) {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(
                    resources.getIdentifier(
                        "${gen}1",
                        "drawable",
                        ActivityTracker.getAppContext().packageName
                    )
                )
                .error(
                    resources.getIdentifier(
                        "$gen${randomIcon + 1}",
                        "drawable",
                        ActivityTracker.getAppContext().packageName
                    )
                )
                .transform(CircleCrop())
                .into(view)
        }else{
            IconUrlCache.getInstance().loadAvatars(
                currentData?.avatarList?.get(0)?.getUrl(),
                currentData?.getGirlId(),
                currentData?.avatarList,
                view,
                RequestOptions()
                    .placeholder(R.drawable.white_r)
                    .error(
                        resources.getIdentifier(
                            "$gen${randomIcon + 1}",
                            "drawable",
                            ActivityTracker.getAppContext().packageName
                        )
                    )
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions.withCrossFade()
            )
        }
    }



    // Reports the video-chat call-end event, at most once per call.
    internal fun logVideoCallEnd(releaseType: Int) {
        if(isSendLogVideoCallEnd){
            return
        }
        // The flag is set before anything is built or sent, so a second call returns at once even
        // if this one throws or posts nothing. It is never cleared here, so one activity instance
        // reports at most one call end.
        isSendLogVideoCallEnd = true
        val properties = JSONObject()


        val callEndTime = System.currentTimeMillis()
        // A start time of zero means the call never began, so the duration is reported as zero
        // rather than the whole epoch time.
        val callTime = if (liveStartTime > 0) callEndTime - liveStartTime else 0

        try {

            properties.put(LogKeys.PROFILE_ID, currentData?.getGirlId())
            properties.put("library", currentData?.getVideoCallType())
            properties.put("roomid", currentData?.getRoomInfo()?.getRoomId())
            properties.put("source_channel", "video_chat")
            properties.put("streamid", currentData?.getRoomInfo()?.getStreamId());
            properties.put("streamid_other", currentData?.getRoomInfo()?.getHisStreamId());
            // Whole seconds, truncated: 90,500 ms is reported as 90.
            properties.put("duration_time", callTime / 1000)
            // Sent as the string "true" or "false", not as a JSON boolean.
            properties.put("task_result", "" + hasUnlockMock)

            properties.put(LogKeys.IS_FREECHAT, currentData?.freeMatch ?: false)
            properties.put(LogKeys.PHENOMENA, currentData?.getVideoCallType())
            properties.put(LogKeys.IF_MATCH, MatchModeKeys.getVideoChat())

            properties.put(LogKeys.GIRL_LOCALE, currentData?.getLocale() ?: "")
            properties.put(LogKeys.CG_LIBRARY, currentData?.cgLibrary ?: "")
            properties.put(LogKeys.COINS_PER_MIN, getCoinsPerMinSC)
            // JSONObject.put with a null value removes the key, so an unset card id or card type
            // is left out of the event rather than sent as null.
            properties.put(LogKeys.CARD_ID, cardId)
            properties.put(LogKeys.CARD_TYPE, cardType)
            properties.put(LogKeys.RELEASE_TYPE, releaseType)
            properties.put(
                LogKeys.TRIGGER_PAGE,
                PageTracker.getTriggerPageForChannel(PropKeys.getLiveChatGirl())
            )
            properties.put(
                LogKeys.PREVIOUS_PAGE,
                PageTracker.getPreviousPageForChannel(PropKeys.getLiveChatGirl())
            )
            UiLogHandler.getInstance().postTask(
                Tasks.VIDEO_CHAT_CALL_END,
                properties
            )

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
