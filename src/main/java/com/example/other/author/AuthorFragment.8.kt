package com.example.other.author

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.popup.PopupDialogs
import com.airbnb.lottie.LottieAnimationView
import com.example.config.CommonConfig
import com.example.config.CountryHelper
import com.example.config.DensityUtils
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.DialogKeys
import com.example.config.config.MatchModeKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.stats.ApiManager
import com.example.config.view.DragLayout
import com.example.other.R
import com.example.other.chat.detail.ChatDetailActivity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.tencent.bugly.crashreport.CrashReport
import kotlin.random.Random
import org.json.JSONObject

class AuthorFragment : BasePayFragment(), AuthorView {

    var argFrom: String? = null

    var isFromSwipe = false

    var authorId: String? = null

    var authorType: String? = null

    var authorAge: String? = null

    private var mediaPlayer: MediaPlayer? = null


    var liveController: AuthorLiveController? = null

    /**
     * Fills the author screen from the girl loaded by the presenter: live preview, voice clip,
     * info labels, tags, action buttons and the active-time line.
     */
    override fun updateAuthorInfo() {
        presenter.girl?.let { girl ->
            girl.roomInfo?.let { roomInfo ->
                if (roomInfo.playSec > 0 && liveController == null) {
                    // The controller is created only once, and only when the room has a positive
                    // playSec, so later calls to this method neither rebind the views nor restart
                    // playback.
                    liveController = AuthorLiveController()
                    liveController?.bindViews(
                        requireView().findViewById<TextureView>(R.id.live_textureview),
                        requireView().findViewById<DragLayout>(R.id.live_draglayout),
                        activity,
                        roomInfo
                    ) {
                        // This reads presenter.girl when the callback fires rather than using the
                        // captured girl, so it uses the latest loaded girl and does nothing if
                        // that is null.
                        presenter.girl?.let { toVideoCall(it) }
                    }
                    liveController?.startPlayback()
                }
            }

            blocked = girl.blocked
            setBlockedState()

            // This overwrites the authorId argument. A "chatGirl" is keyed by udid and every other
            // type by authorId, and the report, block, message and logging handlers below all use
            // this value.
            if (authorType == "chatGirl") {
                authorId = girl.udid
            } else {
                authorId = girl.authorId
            }
            // A null showSelfRank leaves the rank icon's visibility unchanged.
            girl.showSelfRank?.let {
                requireView().findViewById<ImageView>(R.id.profile_rank)?.visibility =
                    if (it) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

            // The voice block is shown only for a non-blank voiceUrl. Otherwise it is made
            // INVISIBLE rather than GONE, so its space in the layout is kept.
            if (girl.voice != null && !girl.voice?.voiceUrl.isNullOrBlank()) {
                requireView().findViewById<LinearLayout>(R.id.info3)?.visibility = View.VISIBLE
                // A null duration counts as 0. The label shows a fixed string, not the duration
                // itself.
                if ((girl.voice?.duration ?: 0L) > 0L) {
                    requireView().findViewById<TextView>(R.id.duration_tv)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.duration_tv)
                        ?.setText(resources.getString(R.string.fragment_author_tv11))
                } else {
                    requireView().findViewById<TextView>(R.id.duration_tv)?.visibility = View.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.info3)?.run {
                    ViewClickUtils.throttleClick(this) {
                        requireView().findViewById<LottieAnimationView>(R.id.voice_animation)?.playAnimation()
                        try {
                            // Each tap assigns a new MediaPlayer to the field. Playback starts
                            // from the prepared listener because prepareAsync returns before the
                            // source is ready.
                            mediaPlayer = MediaPlayer()
                            // The URL is read from the presenter at tap time, not from the
                            // captured girl.
                            mediaPlayer?.setDataSource(presenter?.girl?.voice?.voiceUrl)
                            mediaPlayer?.prepareAsync()
                            mediaPlayer?.setOnPreparedListener {
                                try {
                                    mediaPlayer?.start()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    CrashReport.postCatchedException(e)
                                }
                            }
                            mediaPlayer?.setOnCompletionListener {
                                // Cancelling the animation and then setting progress to 1f leaves
                                // it resting on its final frame.
                                requireView().findViewById<LottieAnimationView>(R.id.voice_animation)
                                    ?.cancelAnimation()
                                requireView().findViewById<LottieAnimationView>(R.id.voice_animation)
                                    ?.progress = 1f
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CrashReport.postCatchedException(e)
                            // A second report carries authorId so the failure can be traced to a
                            // specific author.
                            CrashReport.postCatchedException(Throwable("authorId:$authorId Exception: $e"))
                        }
                    }
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.info3)?.visibility = View.INVISIBLE
            }

            if (!girl.showFree) {
                requireView().findViewById<TextView>(R.id.girl_coin_peer_minute)?.run {
                    // A null coinsPerMin falls back to CommonConfig's cancelGiftMinCoins. The
                    // trailing tab is part of the text.
                    text = "${girl.coinsPerMin ?: CommonConfig.getInstance().cancelGiftMinCoins}\t"

                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_coin)?.visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_video_call_price)
                    ?.setText(resources.getString(R.string.fragment_author_tv12))
            }

            requireView().findViewById<AppCompatTextView>(R.id.girl_name)?.text = girl.nickname
            if (girl.description.isNullOrBlank()) {
                // This runs only when the description is blank. An activeTime of 0 or 1 uses the
                // fixed string; any other value such as 5 gives "Active 5minutes ago".
                if(girl.activeTime==0L||girl.activeTime==1L){
                    requireView().findViewById<AppCompatTextView>(R.id.girl_desc)?.text =  resources.getString(R.string.fragment_author_tv13)
                }else{
                    requireView().findViewById<AppCompatTextView>(R.id.girl_desc)?.text = "Active ${girl.activeTime}minutes ago"
                }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.girl_desc)?.text =
                    girl.description
            }
            // The option icon is reloaded only after an earlier avatar load failed.
            if (avatarLoadFailed) {
                loadOptionIcon()
            }
            requireView().findViewById<AppCompatTextView>(R.id.location)?.text =
                CountryHelper.getCountryName(girl.locale, authorId)
            requireView().findViewById<AppCompatTextView>(R.id.reply)?.text = "${girl.replyRate}%"

            // A non-blank authorAge other than "0" wins over girl.age.
            if (!authorAge.isNullOrBlank() && "0" != authorAge) {
                requireView().findViewById<AppCompatTextView>(R.id.age)?.text = authorAge
            } else if (girl.age == 0) {
                //如果依然是0,则要手动置为随机
                girl.age = Random.nextInt(21, 31)
                requireView().findViewById<AppCompatTextView>(R.id.age)?.text =
                    girl.age.toString()
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.age)?.text =
                    girl.age.toString()
            }

            if (!girl.showTagList.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.user_tag_rv)?.apply {
                    requireView().findViewById<TextView>(R.id.tv_label)?.visibility = View.VISIBLE
                    visibility = View.VISIBLE
                    val flexboxLayoutManager = FlexboxLayoutManager(this@AuthorFragment.context)
                    // 方向 主轴为水平方向，起点在左端
                    flexboxLayoutManager.flexDirection = FlexDirection.ROW
                    // 左对齐
                    flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
                    // The tag list does not take part in nested scrolling with its parent, and the
                    // flexbox manager wraps tags into left-aligned rows.
                    isNestedScrollingEnabled = false
                    isFocusable = false
                    layoutManager = flexboxLayoutManager
                    val adapter = AuthorTagNumAdapter(
                        R.layout.adapter_item_user_tag_num,
                        girl.showTagList
                    )
                    adapter.isShowNum = true
                    setAdapter(adapter)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_label)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.user_tag_rv)?.visibility = View.GONE
            }

            initGiftPan(girl.giftInfo?.giftInfoList)

            // From match the button always shows unlike. From spin it shows unlike only when the
            // like view exists. With an empty argFrom it follows girl.liked. With a null or any
            // other value the like state is left alone.
            if (argFrom == ARG_FROM_MATCH) {
                showUnLike()
            } else if (argFrom == ARG_FROM_SPIN) {
                if (requireView().findViewById<TextView>(R.id.like) != null) {
                    showUnLike()
                }
            } else if (argFrom == "") {
                if (girl.liked) {
                    if (requireView().findViewById<TextView>(R.id.like) != null) {
                        showUnLike()
                    }
                } else {
                    if (requireView().findViewById<TextView>(R.id.like) != null) {
                        showLike()
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.like_num)?.text = "${girl.likeCount}"
            requireView().findViewById<ImageView>(R.id.report)?.run {
                ViewClickUtils.throttleClick(this) {
                    this@AuthorFragment.context?.let {
                        PopupDialogs.showAuthorPrompt(
                            it, authorId, this,
                            authorType, pageUrl, presenter?.girl?.locale ?: "",
                            MatchModeKeys.other, blocked
                        ) { isBlocked: Boolean ->
                            blocked = isBlocked
                            // The report dialog reports back the new blocked state, and the screen
                            // is redrawn to match it.
                            setBlockedState()
                        }
                    }

                }
            }
            requireView().findViewById<TextView>(R.id.blocked_btn)?.run {
                ViewClickUtils.throttleClick(this) {
                    // The unblock request is sent with the cancel key, and the local state is
                    // cleared at once without waiting for a response.
                    ApiManager.blockAuthor(
                        authorId,
                        authorType,
                        DialogKeys.cancel
                    )
                    blocked = false
                    setBlockedState()
                }
            }
            requireView().findViewById<LinearLayout>(R.id.message)?.run {
                ViewClickUtils.throttleClick(this) {
                    if (presenter.girl != null) {
                        // The saved pages are restored first so that the next lines shift them
                        // along: previous-alt takes the restored previous page, then previous and
                        // trigger are set to this screen's function and page values.
                        SensorsLogReporter.setPreviousPageAlt(consumptionSecondPreviousPageBak)
                        SensorsLogReporter.setPreviousPage(consumptionPreviousPageBak)
                        SensorsLogReporter.setTriggerPage(consumptionTriggerPageBak)

                        SensorsLogReporter.setCurrentFunction(LogValues.functionValue)
                        SensorsLogReporter.setCurrentPage(LogValues.pageValue)
                        SensorsLogReporter.setPreviousPageAlt(SensorsLogReporter.getPreviousPage())
                        SensorsLogReporter.setPreviousPage(LogValues.functionValue)
                        SensorsLogReporter.setTriggerPage(LogValues.pageValue)

                        val intent = Intent(this@AuthorFragment.context, ChatDetailActivity::class.java)
                        val bundle = Bundle()
                        // The !! throws if authorId is null here; its value comes from the id
                        // selection near the top of this method.
                        bundle.putString(
                            ChatDetailActivity.PARAM_AUTHOR_ID,
                            authorId!!
                        )
                        //昵称
                        bundle.putString(
                            ChatDetailActivity.PARAM_NICK_NAME,
                            presenter.girl?.nickname
                        )
                        bundle.putString(
                            ChatDetailActivity.PARAM_AVATAR_URL,
                            presenter.girl?.avatarList?.firstOrNull()?.url
                        )
                        //女孩实体对象
                        bundle.putSerializable(
                            ChatDetailActivity.PARAM_GIRL,
                            presenter.girl
                        )
                        bundle.putString(
                            ChatDetailActivity.PARAM_AUTHOR_TYPE,
                            authorType
                        )
                        // Only the "chatGirl" and "mock" types are passed the real-girl marker.
                        if (authorType == "chatGirl" || authorType == "mock") {
                            bundle.putString(ChatDetailActivity.PARAM_REAL_GIRL, "female")
                        }
                        intent.putExtras(bundle)

                        startActivity(intent)

                        val jsonObject = JSONObject()
                        // Navigation has already started, so a logging failure here is only
                        // printed.
                        try {
                            jsonObject.put(LogKeys.elementKey, "message")
                            jsonObject.put(LogKeys.elementTypeKey, "BUTTON")
                            jsonObject.put(LogKeys.actionKey, "REDIRECT")
                            jsonObject.put("author_id_str", authorId)
                            jsonObject.put("page_url", pageUrl)
                            jsonObject.put("page_url_parameter", "author_id=$authorId")
                            UiLogHandler.getInstance().postClick(jsonObject)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        // This toast is shown when the girl is still null at tap time.
                        ToastUtils.postToast("Load ad failed ,please try again")
                    }
                }
            }
            initList()
            showGuardGirl(girl)
            showVideoCallStyle()
            if (girl.activePeriod.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_active_time)?.visibility = View.GONE
            } else {
                girl.activePeriod?.let { activePeriod ->
                    val activePeriodList = activePeriod.split("-")
                    var start = ""
                    var end = ""
                    if (activePeriodList.size > 1) {
                        start = activePeriodList[0]
                        end = activePeriodList[1]
                    }
                    if (start.isNullOrEmpty() || end.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_active_time)?.visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_active_time)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_active_time).text =
                            context?.getString(R.string.fragment_author_active_time, start, end)
                    }
                }

            }
            // Swipe mode shows the photo pager and hides the call and message buttons, and the top
            // spacer grows to 430dp instead of the 143dp used otherwise.
            if (isFromSwipe) {
                requireView().findViewById<View>(R.id.line)?.visibility = View.INVISIBLE
                requireView().findViewById<ViewPager2>(R.id.personal_vp)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.indicator_container)?.visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.click_control_layout)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.swipe_control_layout)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.video_call)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.message)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.thumb)?.visibility = View.GONE
                val params = requireView().findViewById<View>(R.id.place_view)?.layoutParams
                params?.height = DensityUtils.dpToPx(430f)
                requireView().findViewById<View>(R.id.place_view)?.layoutParams = params
                requireView().findViewById<View>(R.id.place_view_bottom)?.visibility = View.GONE
                setTopVp(girl)
            } else {
                requireView().findViewById<View>(R.id.line)?.visibility = View.VISIBLE
                requireView().findViewById<ViewPager2>(R.id.personal_vp)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.indicator_container)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.click_control_layout)?.visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.swipe_control_layout)?.visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.video_call)?.visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.message)?.visibility = View.VISIBLE

                requireView().findViewById<ImageView>(R.id.thumb)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.place_view_bottom)?.visibility = View.VISIBLE
                val params = requireView().findViewById<View>(R.id.place_view)?.layoutParams
                params?.height = DensityUtils.dpToPx(143f)
                requireView().findViewById<View>(R.id.place_view)?.layoutParams = params
            }

            // When sayHello is false or null, the icon and text keep whatever the layout or an
            // earlier call set.
            if (girl.sayHello == true) {
                requireView().findViewById<ImageView>(R.id.iv_msg)?.layoutParams?.width =
                    DensityUtils.dpToPx(35f)
                requireView().findViewById<ImageView>(R.id.iv_msg)?.layoutParams?.height =
                    DensityUtils.dpToPx(35f)
                requireView().findViewById<ImageView>(R.id.iv_msg)
                    ?.setImageResource(R.drawable.icon_author_fragment_say_hi)
                requireView().findViewById<TextView>(R.id.tv_msg)?.run {
                    setText(R.string.fragment_author_say_hi)
                }
            }
        }
    }
}
