/*
 * Shows a full-screen dialog for a matched Girl, read from the arguments under PARAMS_ARG,
 * offering either to open a chat with her or to continue. initView loads the user's and the girl's
 * avatars, fills the description with her nickname and wires three controls. Back and continue
 * only dismiss, while the message row first opens ChatDetailActivity through toChat and then
 * dismisses. Every dismissal posts MATCH_SWITCH_NEXT on the RxBus, as MatchCallDialog does, but
 * this dialog uses no sound or animation.
 */
package com.example.other.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.config.AppLogger
import com.example.config.ActivityStack
import com.example.config.CommonConfig
import com.example.config.ImageUrlModel
import com.example.config.dialog.BaseDialogFragment
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.Girl
import com.example.config.singleClick
import com.example.config.view.RoundImageView
import com.example.other.R
import com.example.other.chat.detail.ChatDetailActivity
import com.hwangjr.rxbus.RxBus

class MatchChatDialog : BaseDialogFragment() {

    companion object {
        const val PARAMS_ARG = "PARAMS_ARG"

        /**
         * Stores the girl under PARAMS_ARG, the same key getIntentData reads back.
         */
        fun create(girl: Girl): MatchChatDialog {
            val fragment = MatchChatDialog()
            val arguments = Bundle().apply {
                putSerializable(PARAMS_ARG, girl)
            }
            fragment.arguments = arguments
            return fragment
        }

        @JvmStatic
        fun newInstance(girl: Girl): MatchChatDialog {
            return create(girl)
        }
    }

    /**
     * A null Bundle or a missing key leaves girl null, which the safe calls in initView allow for.
     */
    override fun getIntentData(data: Bundle?) {
        data?.run {
            girl = getSerializable(PARAMS_ARG) as Girl?
        }
    }

    var girl: Girl? = null
    var TAG = "MatchChatDialog"


    override fun getLayoutResId(): Int {
        return R.layout.match_chat_layout
    }

    override fun initView() {
        Glide.with(this).load(ImageUrlModel(CommonConfig.getInstance().sessionId))
            .placeholder(R.drawable.default_icon)
            .error(R.drawable.default_icon).into(requireView().findViewById<RoundImageView>(R.id.own_header))

        // A missing girl, avatar list or URL becomes the literal text "null" through toString().
        Glide.with(this).load(ImageUrlModel(this.girl?.avatarList?.firstOrNull()?.url.toString()))
            .placeholder(R.drawable.blur1)
            .error(R.drawable.blur1).into(requireView().findViewById<RoundImageView>(R.id.girl_header))

        requireView().findViewById<ImageView>(R.id.back)?.let {
            it.singleClick {
                dismiss()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.message_layout)?.let {
            it.singleClick {
                // toChat runs only if a girl was supplied, but the dialog is dismissed on every
                // tap, so onDismiss posts MATCH_SWITCH_NEXT after startActivity has already been
                // called.
                this.girl?.let {
                    toChat(it)
                }
                dismiss()
                AppLogger.e(TAG, "message_layout?.singleClick dismiss")
            }
        }

        requireView().findViewById<TextView>(R.id.continue_layout)?.let {
            it.singleClick {
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.desc)?.let {
            val string = resources.getString(R.string.mach_chat_layout_tv5)
            val formattedString = String.format(string, girl?.nickname)
            it.text = formattedString
        }
    }

    /**
     * Every dismissal path posts the same empty-string MATCH_SWITCH_NEXT event.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        RxBus.get().post("MATCH_SWITCH_NEXT", "")
    }

    //跳转聊天页面
    private fun toChat(girl: Girl) {
        AppLogger.e(TAG, "toChat girl.udid ${girl.udid}  girl.authorId:${girl.authorId}")

        SensorsLogReporter.setCurrentFunction(LogValues.matchFunction())
        SensorsLogReporter.setCurrentPage(LogValues.chatPage())
        SensorsLogReporter.setPreviousPageAlt(LogValues.matchPage())
        SensorsLogReporter.setPreviousPage(LogValues.matchFunction())
        SensorsLogReporter.setTriggerPage(LogValues.chatPage())
        // Both the intent's context and the startActivity call below use the activity that
        // ActivityStack reports as current, not this fragment's own activity.
        val mIntent = Intent(ActivityStack.getCurrentActivity(), ChatDetailActivity::class.java)
        val mBundle = Bundle()

        // isNullOrEmpty keeps a whitespace-only udid such as "  " as the chat id; only a null or
        // empty udid falls back to authorId, unlike toMessage in MatchCallDialog, which tests
        // isNullOrBlank.
        if (girl.udid.isNullOrEmpty()) {
            mBundle.putString(ChatDetailActivity.argParam1, girl.authorId)
        } else {
            mBundle.putString(ChatDetailActivity.argParam1, girl.udid)
        }
        mBundle.putString(ChatDetailActivity.argParam2, girl.nickname)
        // Stores null when the girl has no avatars.
        mBundle.putString(ChatDetailActivity.argParam3, girl.avatarList?.firstOrNull()?.url)
        mBundle.putSerializable(ChatDetailActivity.argParam5, girl)
        mBundle.putString(ChatDetailActivity.argParam11, girl.type)
        mBundle.putString(ChatDetailActivity.argParam12, "female")
        mIntent.putExtras(mBundle)

        ActivityStack.getCurrentActivity()?.startActivity(mIntent)
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
}
