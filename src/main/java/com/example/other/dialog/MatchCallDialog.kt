/*
 * Shows a full-screen, incoming-call style dialog for a matched Girl, who is passed in through the
 * fragment arguments under PARAMS_ARG. initView loads both avatars, wires the back, hang-up and
 * accept buttons, starts a pulsing animator on the accept button and plays the call sound.
 * Accepting goes through videoCall. That either shows a confirmation popup or goes straight to
 * toMessage, which logs analytics and opens LiveActivity. The call sound is paused on accept, when
 * the animator ends by itself, and on every dismissal, and each dismissal also posts
 * MATCH_SWITCH_NEXT on the RxBus.
 */
package com.example.other.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.config.AnimationHelper
import com.example.config.CommonConfig
import com.example.config.ImageUrlModel
import com.example.config.ThreadUtils
import com.example.config.base.SoundManager
import com.example.config.config.ChannelConfig
import com.example.config.dialog.BaseDialogFragment
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SwipeEvents
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.singleClick
import com.example.config.view.RoundImageView
import com.example.other.R
import com.example.other.call2.ActionCallback
import com.example.other.call2.GirlProfile
import com.example.other.call2.PopupFactory
import com.brasabex.video.live.live.LiveActivity
import com.hwangjr.rxbus.RxBus
import org.json.JSONObject

class MatchCallDialog : BaseDialogFragment() {

    companion object {
        const val PARAMS_ARG = "PARAMS_ARG"

        /**
         * Stores the girl as a Serializable in the arguments Bundle; getIntentData reads it back
         * from the same PARAMS_ARG key, so the two must stay in step.
         */
        fun create(girl: Girl): MatchCallDialog {
            val fragment = MatchCallDialog()
            val arguments = Bundle().apply {
                putSerializable(PARAMS_ARG, girl)
            }
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Java-callable alias that only delegates to create.
         */
        @JvmStatic
        fun newInstance(girl: Girl): MatchCallDialog {
            return create(girl)
        }
    }

    /**
     * A null Bundle or a missing key leaves girl null, and each use of girl in initView is written
     * with safe calls to allow for that.
     */
    override fun getIntentData(data: Bundle?) {
        data?.run {
            girl = getSerializable(PARAMS_ARG) as Girl?
        }
    }

    var girl :Girl ?= null




    override fun getLayoutResId(): Int {
        return R.layout.match_call_layout
    }

    override fun initView() {
        val accept = requireView().findViewById<ImageView>(R.id.accept)
        // createAnimator may return null, hence the safe call; a repeatCount of 100 means the
        // animation plays 101 times before it ends on its own.
        val inAnimator = AnimationHelper.createAnimator(accept, 1f)
        inAnimator?.repeatCount = 100

        val animatorSet = AnimatorSet()
        animatorSet.play(inAnimator)
        // The listener pauses the call sound only when the set finishes without being cancelled;
        // see CallAnimatorListener.
        animatorSet.addListener(CallAnimatorListener())

        Glide.with(this).load(ImageUrlModel(CommonConfig.getInstance().sessionId))
            .placeholder(R.drawable.default_icon)
            .error(R.drawable.default_icon).into(requireView().findViewById<RoundImageView>(R.id.own_header))

        // If girl, the avatar list or its first URL is missing, toString() turns the null into the
        // literal text "null" rather than passing null.
        Glide.with(this).load(ImageUrlModel(this.girl?.avatarList?.firstOrNull()?.url.toString()))
            .placeholder(R.drawable.blur1)
            .error(R.drawable.blur1).into(requireView().findViewById<RoundImageView>(R.id.girl_header))

        requireView().findViewById<ImageView>(R.id.back)?.let {
            it.singleClick {
                dismiss()
            }
        }

        requireView().findViewById<ImageView>(R.id.accept)?.let {

            it.singleClick {
                // videoCall runs only when a girl was supplied, but the sound pause and animator
                // cancel below happen on every tap, and the dialog itself stays open.
                this.girl?.let {
                    videoCall(it)
                }

                SoundManager.getInstance().pause()
                // Cancelling sets the listener's cancelled flag before its onAnimationEnd runs, so
                // the listener does not post a second pause.
                animatorSet.cancel()
            }
        }

        requireView().findViewById<ImageView>(R.id.hang_up)?.let {
            it.singleClick {
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.desc)?.let {
            val string = resources.getString(R.string.mach_call_layout_tv2)
            // girl?.nickname is the single format argument, so it is null when no girl was
            // supplied.
            val formattedString = String.format(string, girl?.nickname)
            it.text = formattedString
        }

        animatorSet.start()


        SoundManager.getInstance().playCall()
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel when an animator is cancelled, so the
     * flag is the only thing that separates a cancelled run from a natural finish.
     */
    internal class CallAnimatorListener : AnimatorListenerAdapter() {
        private var cancelled = false

        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            cancelled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            if (!cancelled) {
                ThreadUtils.post { SoundManager.getInstance().pause() }
            }
        }
    }

    /**
     * Runs for back, hang-up and any other dismissal; the pause here stops the call sound even if
     * the animation is still running.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        SoundManager.getInstance().pause()
        // Every dismissal posts an empty-string event tagged MATCH_SWITCH_NEXT on the shared
        // RxBus.
        RxBus.get().post("MATCH_SWITCH_NEXT", "")
    }

    fun videoCall(girl: Girl) {
        // Both checks must pass for the confirmation popup to be shown; if either fails, the user
        // goes straight to LiveActivity through toMessage.
        if (CommonConfig.getInstance().isMessageWithinLimit() &&
            CommonConfig.getInstance().checkPageUnlock(
                "coinsPerVideoCall"
            )
        ) {
            val profile = GirlProfile().apply {
                applyGirl(girl)
            }
            // If the fragment has no activity, dialog stays null and neither the popup nor
            // navigation happens.
            val dialog = activity?.let {
                PopupFactory.createConfirmDialog(
                    it,
                    profile,
                    object : ActionCallback {
                        override fun onShow() {
                            SensorsLogReporter.reportConnectingCancel(
                                girl.authorId,
                                SwipeEvents.getVideoCall()
                            )
                        }

                        // In this branch, navigation to LiveActivity happens only when the popup
                        // is dismissed, not when it is shown.
                        override fun onDismiss() {
                            toMessage(girl)
                            SensorsLogReporter.reportConnectingGotIt(
                                girl.authorId,
                                SwipeEvents.getVideoCall()
                            )
                        }
                    })
            }
            dialog?.show()
        } else {
            toMessage(girl)
        }
    }

    /**
     * Logs the click, then starts LiveActivity. A logging failure is caught so that
     * navigation still happens.
     */
    private fun toMessage(girl: Girl) {
        try {
            var value: JSONObject
            value = JSONObject()
            value.put(LogKeys.elementName(), "video_call")
            value.put(LogKeys.elementType(), "BUTTON")
            value.put(LogKeys.actionType(), "REDIRECT")
            value.put("page_url_parameter", "title=rank")
            value.put("page_url", "show")
            value.put("author_id_str", girl.udid)
            value.put(LogKeys.localeKey(), girl.locale ?: "")
            UiLogHandler.getInstance().postClick(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // These setters sit outside the try, so the page context is still set when the click log
        // throws.
        SensorsLogReporter.setCurrentFunction(LogValues.matchFunction())
        SensorsLogReporter.setCurrentPage(LogValues.videoCallPage())
        SensorsLogReporter.setPreviousPageAlt(LogValues.matchPage())
        SensorsLogReporter.setPreviousPage(LogValues.matchFunction())
        SensorsLogReporter.setTriggerPage(LogValues.videoCallPage())
        val intent = Intent(getActivity(), LiveActivity::class.java)
        intent.putExtra(LiveActivity.KEY_GIRL, girl)
        intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
        intent.putExtra(LiveActivity.KEY_ENTRANCE, "rank_page")
        intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
        intent.putExtra(LiveActivity.KEY_GENDER, "female")
        // A null or blank type falls back to "mock".
        if (girl.type.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
        } else {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl.type)
        }

        // Author id and udid fall back to each other. With authorId "" and udid "u1", both
        // KEY_AUTHOR_ID and KEY_UDID carry "u1". If both are blank, the blank value is passed as
        // it is.
        if (girl.authorId.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.udid)
        } else {
            intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.authorId)
        }

        if (girl.udid.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_UDID, girl.authorId)
        } else {
            intent.putExtra(LiveActivity.KEY_UDID, girl.udid)
        }

        intent.putExtra(LiveActivity.KEY_CHANNEL, ChannelConfig.getChannel())
        startActivity(intent)
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
}
