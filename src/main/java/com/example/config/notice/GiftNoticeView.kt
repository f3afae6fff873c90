/*
 * Drives one notification banner: a root view and its tv_notify TextView. Each show method makes
 * the root visible, sets a click action that opens a screen or popup from the current activity,
 * and fills the text view with text. showLuckyWin and showGiftWall build SpannableStringBuilder
 * text in which bracketed placeholders are drawn as gift images. Both then restart a 30-second
 * timer that runs hideRunnable, which calls hide.
 */
package com.example.config.notice

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.GiftResources
import com.example.config.R
import com.example.config.ThreadUtils
import com.example.config.clickWithInterval
import com.example.config.coin.AddActivity
import com.example.config.config.ConfigSource
import com.example.config.giftwall.GiftWallActivity
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.luckygift.LuckyGiftBottomPop
import com.example.config.model.GiftWall
import com.example.config.model.gift.GiftModel
import com.example.config.view.ColorTextSpan

/**
 * The width passed in is applied to the text view's layout params, not to the root view.
 */
class GiftNoticeView(rootView: View, width: Int) {
    private var rootView: View? = rootView
    private var messageView: TextView?

    private val hideDelayMillis: Long = 30 * 1000L

    /**
     * Runs before hideRunnable is initialised, which is fine because nothing here uses it. The
     * banner starts hidden.
     */
    init {
        rootView?.setVisibility(View.GONE)
        messageView = rootView?.findViewById(R.id.tv_notify)
        val lp = messageView?.getLayoutParams()
        lp?.width = width
        messageView?.requestLayout()
    }

    fun hide() {
        rootView?.setVisibility(View.GONE)
    }

    /**
     * Text reads: congratulate string, nickname styled by appendPinkText, winning string, then one
     * image and count per gift. An empty list leaves only the text before the gifts.
     */
    fun showLuckyWin(list:ArrayList<GiftModel>,nickName:String){
        if (rootView == null){
            return
        }
        rootView?.setVisibility(View.VISIBLE)
        rootView?.clickWithInterval {
            val activity = ActivityTracker.currentAppCompatActivity
            if (activity != null) {
                LuckyGiftBottomPop.Companion.show(
                    activity,
                    fromPage = LogValues.Instance.pageFrom()
                ).showAtLocation(
                    activity.window.decorView,
                    Gravity.BOTTOM,
                    0,
                    0
                )
            }
        }
        val spannable = SpannableStringBuilder()
        spannable.append(ActivityTracker.getAppContext().resources.getString(R.string.lucky_congratulate))
        spannable.append(" ")

        appendPinkText(spannable,nickName)
        spannable.append(" ")

        spannable.append(ActivityTracker.getAppContext().resources.getString(R.string.lucky_on_winning))
        spannable.append(" ")

        for (gift in list) {
            appendGiftImage(spannable, gift)
        }
        messageView?.text=spannable
        messageView?.requestFocus()

        // Removing the pending hide first restarts the 30-second countdown, so a new message is
        // not cut short by an older timer.
        ThreadUtils.removeCallback(hideRunnable)
        ThreadUtils.postDelayed(hideRunnable, hideDelayMillis)
    }
    /**
     * The span covers only the newly appended characters. For example, with builder length 10 and
     * str "Bob" it covers 10 to 13. EXCLUSIVE_EXCLUSIVE keeps later appends from inheriting the
     * style.
     */
    fun appendPinkText(builder: SpannableStringBuilder, str: String){
        val textStyle = TextAppearanceSpan(
            null, Typeface.NORMAL, DensityUtils.sp(12f),
            ColorStateList.valueOf(Color.parseColor("#F145FF")), null
        )
        val startIndex = builder.length
        val endIndex=startIndex+str.length
        builder.append(str)
        builder.setSpan(textStyle,startIndex,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun appendGiftImage(builder: SpannableStringBuilder, giftModel:GiftModel){
        val giftTag="[${giftModel.name}]"
        val gt=giftTag.length
        val startIndex = builder.length
        val endIndex=startIndex+gt
        builder.append(giftTag)
        val drawable = GiftResources.getGiftDrawable(giftModel)
        drawable.setBounds(0, 0, DensityUtils.dp(16f), DensityUtils.dp(16f))
        val span = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER)
        builder.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        appendPinkText(builder,"x${giftModel.num}")
        builder.append(" ")
    }

    fun showGiftWall(giftWall: GiftWall) {
        if (rootView == null){
            return
        }
        val giftInfo=giftWall.giftInfo
        val fromUserInfo=giftWall.fromUser
        val toUser=giftWall.toUser
        // If any of the three parts is null the method returns before changing visibility, text or
        // timer.
        if (giftInfo == null || fromUserInfo == null || toUser == null){
            return
        }
        rootView?.setVisibility(View.VISIBLE)
        rootView?.clickWithInterval {
            val activity = ActivityTracker.currentAppCompatActivity
            if (activity != null) {
                val intent = Intent(activity, GiftWallActivity::class.java)
                intent.putExtra("FROM_PAGE", ConfigSource.fromPage())
                activity.startActivity(intent)
            }
        }
        // The big_gift_notice format gets, in order, sender nickname, gift count, gift name and
        // receiver nickname. ColorTextSpan then styles the whole result.
        val content = ActivityTracker.getAppContext().resources.getString(R.string.big_gift_notice,
            fromUserInfo.nickname, giftInfo.num, giftInfo.name, toUser.nickname)
        val spannable = SpannableStringBuilder()
        val colorContent = SpannableString(content)
        colorContent.setSpan(
            ColorTextSpan(DensityUtils.sp(12f),"#FFFFFF"),0,
            colorContent.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append(colorContent)

        // The "[GIFT]" placeholder is covered by a 25dp image found by gift id. Its start and end
        // are read from the builder before and after the append.
        val gt="[GIFT]"
        val gtStart = spannable.length
        spannable.append(SpannableString(gt))
        val gtEnd = spannable.length

        val gtDrawable = ActivityTracker.getAppContext().resources.getDrawable(
            GiftResources.getGiftResIdById(giftInfo.id))
        gtDrawable.setBounds(0, 0, DensityUtils.dp(25f),DensityUtils.dp(25f))
        val gtSpan = ImageSpan(gtDrawable, DynamicDrawableSpan.ALIGN_CENTER)
        spannable.setSpan(gtSpan,gtStart,gtEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        messageView?.text = spannable
        // A marquee only scrolls on a single-line TextView that is selected and focused, so all
        // these calls are kept together.
        messageView?.ellipsize = TextUtils.TruncateAt.MARQUEE
        messageView?.setSingleLine(true)
        messageView?.setSelected(true)
        messageView?.setFocusable(true)
        messageView?.setFocusableInTouchMode(true)
        messageView?.requestFocus()

        ThreadUtils.removeCallback(hideRunnable)
        ThreadUtils.postDelayed(hideRunnable, hideDelayMillis)
    }

    /**
     * A single shared instance, so removeCallback in either show method cancels the hide queued by
     * the other.
     */
    private val hideRunnable = Runnable {
        hide()
    }

    /**
     * Does not cancel or post hideRunnable. A hide still pending from an earlier show method can
     * therefore hide this text, and otherwise it stays until hide is called. The click records the
     * current function and page before opening AddActivity.
     */
    fun showText(text: String) {
        if (rootView == null){
            return
        }
        rootView?.setVisibility(View.VISIBLE)
        rootView?.clickWithInterval {
            val activity = ActivityTracker.currentAppCompatActivity
            if (activity != null) {
                SensorsLogReporter.setCurrentFunction(LogValues.Instance.currentFunction())
                SensorsLogReporter.setCurrentPage(LogValues.Instance.currentPage())
                activity.startActivity(Intent(activity, AddActivity::class.java))
            }
        }
        messageView?.text = text
        messageView?.requestFocus()
    }


}
