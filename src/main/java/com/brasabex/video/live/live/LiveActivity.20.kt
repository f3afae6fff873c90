package com.brasabex.video.live.live

import android.app.Dialog
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.TextureView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.example.config.CommonConfig
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.TranslateUtils
import com.example.config.DeviceId
import com.example.config.CountryHelper
import com.example.config.ViewClickUtils
import com.example.config.ViewUtils
import com.example.config.Logger
import com.example.config.base.BasePayActivity
import com.example.config.config.CallStates
import com.example.config.game.sud.SudMGPController
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.VideoCallBean
import com.example.config.model.gift.GiftModel
import com.example.config.view.RewriteTextView
import com.example.config.view.KeyboardHeightListener
import com.example.other.chat.ChatTipAdapter
import com.brasabex.video.live.R
import io.reactivex.disposables.Disposable
import java.util.Random
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.json.JSONException
import org.json.JSONObject

class LiveActivity : BasePayActivity(), LiveMatchView<LivePresenter>, KeyboardHeightListener {
    var currentData: VideoCallBean? = null
    private var randomIcon = R.drawable.boy1
    private var connectingStartTime = 0L
    private var stopPage = ""
    lateinit var adapter: ChatTipAdapter
    private var consumeTimer: CountDownTimer? = null
    private var meassageTimer: Disposable? = null
    var videoCallType: String? = null

    companion object {
        val TAG: String = "LiveActivity"
    }

    fun showLike() {
        findViewById<TextView>(R.id.blur_like)?.backgroundResource =
            com.example.other.R.drawable.icon_profile_like_background
        findViewById<TextView>(R.id.blur_like)?.text = "Follow"
    }

    fun showLiveLayout() {
        // Record the connected id before the live layout is shown. Nothing is stored when there is
        // no call data.
        currentData?.let {
            CommonConfig.instance.connectedGirlId = it.girlId
        }
        Logger.log(TAG, "showLiveLayout")
        hideBlur()
        // The free badge shows only for the freeZego and subZego call types. INVISIBLE keeps its
        // space.
        if (videoCallType == "freeZego" || videoCallType == "subZego") {
            findViewById<ImageView>(R.id.isFree)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.isFree)?.visibility = View.INVISIBLE
        }
        findViewById<ConstraintLayout>(R.id.live_layout)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.live_loading)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.liveloading2)?.visibility = View.GONE
        findViewById<ImageView>(R.id.loading_hung_out)?.visibility = View.GONE
        findViewById<TextureView>(R.id.live_stream_camera)?.visibility = View.VISIBLE

        findViewById<LottieAnimationView>(R.id.live_loading2_animation)?.cancelAnimation()
        loadIcon(findViewById(R.id.live_icon) as ImageView)
        previewUserCamera()
    }


    private var loading: Dialog? = null
    fun showLoading() {
        // One loading dialog is created lazily and reused on later calls.
        if (loading == null) {
            loading = ViewUtils.createLoadingDialog(this, "", false)
        }
        loading?.show()
    }

    override fun showLoading2(dataBean: VideoCallBean) {
        Logger.log(TAG, "showLoading2")
        // Marks the start of the connecting state. stopPage keeps the last reached state.
        connectingStartTime = System.currentTimeMillis()
        stopPage = CallStates.connecting
        currentData = dataBean
        // Appending "" turns a null nickname into the text "null", unlike live_name below.
        findViewById<TextView>(R.id.loading_name)!!.text = dataBean.nickname + ""

        findViewById<RewriteTextView>(R.id.live_name)!!.text = dataBean.nickname
        findViewById<AppCompatTextView>(R.id.loading_age)?.text =
            dataBean.age.toString()
        findViewById<TextView>(R.id.loading_locale)?.text = CountryHelper.getCountryLabel(dataBean.locale, "1")

        findViewById<RewriteTextView>(R.id.live_location)?.text = CountryHelper.getCountryLabel(dataBean.locale, "1")
        findViewById<AppCompatTextView>(R.id.live_like)?.text =
            dataBean.likeCount


        findViewById<ConstraintLayout>(R.id.liveloading2)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.live_loading)?.visibility = View.GONE
        // INVISIBLE keeps the live layout's space, while the loading screens are fully removed.
        findViewById<ConstraintLayout>(R.id.live_layout)?.visibility = View.INVISIBLE
        findViewById<LottieAnimationView>(R.id.live_loading2_animation)?.visibility =
            View.VISIBLE

        // measuredWidth and measuredHeight come from the last layout pass, so they may not reflect
        // the text just set.
        Logger.log("loading_name", "" + findViewById<TextView>(R.id.loading_name)?.measuredWidth)
        Logger.log("loading_name", "" + findViewById<TextView>(R.id.loading_name)?.measuredHeight)
        Logger.log("loading_name", "" + findViewById<TextView>(R.id.loading_name)?.text?.length)
        var map = JSONObject()
        try {
            map.put("msg", dataBean.girlId)
            map.put("library", dataBean.videoCallType)
            map.put("source_channel", "video_chat")
            // if_charge is 0 when getIsFree() is true and 1 otherwise.
            map.put("if_charge", 0.takeIf { getIsFree() } ?: 1)
            map.put("author_id_str", currentData?.girlId)
            UiLogHandler.instance
                .postTask(Tasks.VIDEO_CHAT_CALL_CONNECTING, map)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Stop the previous session's consume timer, match timer and message subscription before
        // this call's messages start.
        consumeTimer?.cancel()
        cancelMatchTimer()
        meassageTimer?.dispose()
        ThreadUtils.post {
            presenter?.sendMessages()
        }
        hideSoftInput()


        findViewById<LottieAnimationView>(R.id.live_loading_animation)?.cancelAnimation()
        findViewById<LottieAnimationView>(R.id.live_loading2_animation)?.playAnimation()
        // nextInt(222) gives 0..221, so randomIcon ends as 0..3 (e.g. 221 % 4 = 1), not the
        // drawable id it starts with.
        randomIcon = Random().nextInt(222) % 4
        dotAnimationSetVisibility(View.GONE)
        loadAuthorIcon()
        findViewById<ImageView>(R.id.loading_gender)?.imageResource =
            if (dataBean.gender == "female") R.drawable.female_icon else R.drawable.male_icon
        val recyclerView = findViewById<RecyclerView>(R.id.live_chat_list)
        recyclerView?.let {
            // The adapter is reused across calls: its data is cleared and it is pointed at the new
            // girlId and gender. The listener is only attached when it is first created.
            if (recyclerView.adapter != null) {
                (recyclerView.adapter as LiveChatAdapter).clearAllData()
                (recyclerView.adapter as LiveChatAdapter).updateAId(dataBean.girlId ?: "")
                (recyclerView.adapter as LiveChatAdapter).updateGender(
                    dataBean.gender ?: ""
                )

            } else {
                recyclerView.adapter =
                    LiveChatAdapter(
                        dataBean.gender ?: "",
                        dataBean.girlId ?: "",
                        dataBean.nickname ?: "",
                        object :
                            LiveChatAdapter.MessageActionListener {
                            // Shows the loading dialog before the presenter decides. Returns false
                            // when there is no presenter.
                            override fun onCancelGift(item: ChatItem?, giftModel: GiftModel): Boolean {
                                showLoading()
                                return presenter?.canSendGift(item, giftModel) ?: false
                            }

                            override fun onItemClick(msg: ChatItem) {
                            }

                            override fun onReport(msg: ChatItem) {
                            }

                            override fun onTranslate(msgView: TextView, msg: ChatItem) {
                                val text = msgView.text
                                // Empty rows are not translated. The result replaces the text of
                                // the same view.
                                if (text.length == 0) {
                                    return
                                }
                                TranslateUtils.translateMsg(msg, { msgView.text = it })
                            }


                        })
                (recyclerView.adapter as LiveChatAdapter).clearAllData()

            }
        }
        // girlId must be non-null here. The !! throws otherwise.
        presenter?.girlId = dataBean.girlId!!

        findViewById<ImageView>(R.id.send)?.let {
            ViewClickUtils.click(it) {
                // Both a null and an empty input toast the same message and send nothing.
                if (null == findViewById<EditText>(R.id.live_input_msg)!!.text) {
                    ToastUtils.postToast("empty msg")
                    return@click
                }
                val message =
                    findViewById<EditText>(R.id.live_input_msg)!!.text.toString()
                if (message.length == 0) {
                    ToastUtils.postToast("empty msg")
                    return@click
                }
                val chatItem = ChatItem()
                chatItem.msgType = "text"
                chatItem.fromId = DeviceId.getDeviceId()

                val model = ChatContentModel()
                model.setType("text")
                model.setText(findViewById<EditText>(R.id.live_input_msg)?.text?.toString())
                val s = CommonConfig.instance.gson?.toJson(
                    model
                )
                chatItem.contentModel = model
                chatItem.content = s
                // While the presenter reports loading, the item goes to updateChatItem and the
                // VIP/coin checks below are skipped.
                if (presenter!!.isLoading) {
                    presenter!!.updateChatItem(chatItem)
                } else {
                    // Only non-VIP users with isExpired false are gated; when isExpired is true
                    // the message is sent directly.
                    if (!presenter!!.isVip && !CommonConfig.instance.isExpired) {
                        // Needs all of: coinsPerChat page not unlocked, tagNames containing
                        // "chat", and unreadCount2 == 0. Any other case shows the coin popup
                        // instead.
                        if (!CommonConfig.instance.isExpired &&
                            !CommonConfig.instance.checkPageUnlock(
                                "coinsPerChat"
                            ) && CommonConfig.instance.tagNames != null &&
                            CommonConfig.instance.tagNames?.contains(
                                "chat"
                            )!! && CommonConfig.instance.unreadCount2 == 0
                        ) {
                            showNotEnough(
                                BUY_TYPE_CHAT,
                                findViewById(R.id.live_input_msg),
                                3,
                                { hideSoftInput() },
                                0,
                                false,
                                null
                            )
                        } else {
                            showNoCoinPopu(
                                currentData?.girlId ?: "0",
                                currentData?.avatar,
                                1
                            )
                        }
                        // Blocked sends return here, so the input text and send icon are left as
                        // they are.
                        return@click
                    }
                    presenter!!.sendChatItem(chatItem)
                }

                // model.text is read from the input, which the checks above required to be
                // non-empty, and this runs for queued and sent items alike.
                SudMGPController.getInstance()?.checkKeyWordHit(model.text!!)
                // Clear the input and restore the empty-state send icon after a queued or sent
                // message.
                findViewById<EditText>(R.id.live_input_msg)?.setText("")
                findViewById<EditText>(R.id.live_input_msg)?.requestFocus()
                findViewById<ImageView>(R.id.send)?.setImageResource(com.example.other.R.drawable.btn_send_nomsg)
                scrollList()
            }
        }

        findViewById<EditText>(R.id.live_input_msg)?.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The send icon reflects whether the input has text, and a null sequence counts as
                // empty.
                if (s?.length ?: 0 > 0) {
                    findViewById<ImageView>(R.id.send)?.setImageResource(com.example.other.R.drawable.btn_send_msg)
                } else {
                    findViewById<ImageView>(R.id.send)?.setImageResource(com.example.other.R.drawable.btn_send_nomsg)
                }
            }

        })
    }


}
