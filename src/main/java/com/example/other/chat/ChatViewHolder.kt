/*
 * Caches, for one chat message row, every view the list may need across several message layouts:
 * text, image and video previews, lock and translation controls, sending progress, and gift and
 * paid-chat parts. Each field starts null and is filled in the init block by id lookup, so a field
 * stays null when the inflated layout has no view with that id. One holder type can therefore
 * serve different row layouts, and binding code must null-check each field before use.
 */
package com.example.other.chat

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.example.config.view.RoundImageView
import com.example.other.R

class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
     var icon: ImageView? = null
     var name: AppCompatTextView? = null
     var lockedTip: AppCompatTextView? = null
     var unlock_price_tip: AppCompatTextView? = null
     var translate_switch: AppCompatTextView? = null
     var img: ImageView? = null
     var play: ImageView? = null
     var lock: ImageView? = null
     var mask: View? = null
     var msg_layout: View? = null
     var translate_layout: View? = null
     var translate_icon: View? = null
     var translate_progress: ProgressBar? = null
     var phone_icon_layout: ConstraintLayout? = null
     var video_msg: AppCompatTextView? = null
     var icon_left: RoundImageView? = null
     var content_left: ConstraintLayout? = null
     var img_left: ImageView? = null
     var content: ConstraintLayout? = null
     var progress: ProgressBar? = null
     var cancel: TextView? = null
     var hasSendGift: TextView? = null
     var sendAlert: ImageView? = null
     var cancelGift: ImageView? = null
    var cancelGiftTipTv: TextView? = null
    var reply_hint: TextView? = null
    var tv_feedback_wait_tips: TextView? = null

    // 付费聊天
    var msg_layout_pay: ConstraintLayout? = null
     var msg_pay: AppCompatTextView? = null
     var min_recharger_money: TextView? = null
    var extra_coins_tv: TextView? = null

    // 礼物聊天气泡
    var cl_hello: ConstraintLayout? = null
    var iv_hello: ImageView? = null
    var tv_hello: TextView? = null
    var cl_ask_gift: ConstraintLayout? = null
    var tv_gift: TextView? = null
    var iv_gift: ImageView? = null
    var tv_gift_send: TextView? = null

    init {
        // The init block runs after the property initializers above, so these assignments replace
        // their null defaults. Each lookup's type comes from the property's declared type, and
        // findViewById searches the whole row view tree.
        icon = view.findViewById(R.id.icon)
        // The name field reads the msg id, not an id called name.
        name = view.findViewById(R.id.msg)
        lockedTip = view.findViewById(R.id.locked_tip)
        unlock_price_tip = view.findViewById(R.id.unlock_price_tip)
        translate_switch = view.findViewById(R.id.translate_switch)
        img = view.findViewById(R.id.img)
        play = view.findViewById(R.id.play)
        lock = view.findViewById(R.id.lock)
        mask = view.findViewById(R.id.mask)
        msg_layout = view.findViewById(R.id.msg_layout)
        translate_layout = view.findViewById(R.id.translate_layout)
        translate_icon = view.findViewById(R.id.translate_icon)
        translate_progress = view.findViewById(R.id.translate_progress)
        phone_icon_layout = view.findViewById(R.id.phone_icon_layout)
        video_msg = view.findViewById(R.id.video_msg)

        // The left-side and sending-state views are looked up the same way, and any that the
        // current layout lacks stay null.
        icon_left = view.findViewById(R.id.icon_left)
        content_left = view.findViewById(R.id.content_left)
        img_left = view.findViewById(R.id.img_left)
        content = view.findViewById(R.id.content)
        progress = view.findViewById(R.id.progress)
        cancel = view.findViewById(R.id.cancel)
        // These property names differ from their ids: hasSendGift reads tv_chat_has_send_gift,
        // sendAlert reads iv_chat_alert and cancelGift reads cancel_gift_iv.
        hasSendGift = view.findViewById(R.id.tv_chat_has_send_gift)
        sendAlert = view.findViewById(R.id.iv_chat_alert)
        cancelGift = view.findViewById(R.id.cancel_gift_iv)
        cancelGiftTipTv = view.findViewById(R.id.cancel_gift_tip_tv)
        reply_hint = view.findViewById(R.id.reply_hint)
        tv_feedback_wait_tips = view.findViewById(R.id.tv_feedback_wait_tips)

        // Paid-chat views follow the same rule and are null in layouts without them.
        msg_layout_pay = view.findViewById(R.id.msg_layout_pay)
        msg_pay = view.findViewById(R.id.msg_pay)
        min_recharger_money = view.findViewById(R.id.min_recharger_money)
        extra_coins_tv = view.findViewById(R.id.extra_coins_tv)

        // The gift bubble group is also optional per layout.
        cl_hello = view.findViewById(R.id.cl_hello)
        iv_hello = view.findViewById(R.id.iv_hello)
        tv_hello = view.findViewById(R.id.tv_hello)
        cl_ask_gift = view.findViewById(R.id.cl_ask_gift)
        tv_gift = view.findViewById(R.id.tv_gift)
        iv_gift = view.findViewById(R.id.iv_gift)
        tv_gift_send = view.findViewById(R.id.tv_gift_send)
    }

}
