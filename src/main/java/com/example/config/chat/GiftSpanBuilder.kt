/*
 * Builds styled chat text for gift and lucky-gift messages with Android spans. Each append helper
 * first records the builder's current length, then appends either a placeholder such as "[l]" or
 * "[vip]" or the visible text. It then attaches a span over exactly that range, so an image span
 * replaces the placeholder when drawn. The lucky-gift builders call these helpers in a fixed
 * order: sender tags, nickname, fixed phrase, gift icon, receiver phrase, then each resulting gift
 * with a count. The got and send messages instead style each segment as its own SpannableString
 * before appending it.
 */
package com.example.config.chat

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.text.style.TextAppearanceSpan
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.GiftResources
import com.example.config.R
import com.example.config.config.HostKeys
import com.example.config.config.LuckyGiftNames
import com.example.config.h5.RoomLevelImageSpan
import com.example.config.model.gift.GiftModel
import com.example.config.model.liveroom.LiveMessage
import com.example.config.view.ColorTextSpan

object GiftSpanBuilder {
    fun appendGiftImage(builder: SpannableStringBuilder, giftName: String) {
        // The placeholder "[name]" keeps the gift name in the text, and the span bounds are taken
        // before append so they cover only this tag.
        val tag = "[${giftName}]"
        val start = builder.length
        val end = start + tag.length
        builder.append(tag)
        // An unknown gift name falls back to a GiftModel built from LuckyGiftNames.defaultName, so
        // an icon is still drawn.
        val gift = GiftResources.findGiftByName(giftName)
            ?: GiftModel(1, LuckyGiftNames.defaultName, 100)
        val drawable = GiftResources.getGiftDrawable(gift)
        // ImageSpan draws the drawable at its bounds, so they must be set here; this icon is 22.5
        // by 18 dp.
        drawable.setBounds(0, 0, DensityUtils.dp(22.5f), DensityUtils.dp(18f))
        builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Unlike appendGiftImage, the icon comes from a drawable resource id looked up by name and is
     * drawn 25 dp square, with no fallback model.
     */
    fun appendGiftResourceIcon(builder: SpannableStringBuilder, giftName: String) {
        val tag = "[${giftName}]"
        val start = builder.length
        val end = start + tag.length
        builder.append(tag)
        val drawableRes = GiftResources.getGiftDrawableRes(giftName)
        val drawable = ActivityTracker.appContext.resources.getDrawable(drawableRes)
        drawable.setBounds(0, 0, DensityUtils.dp(25f), DensityUtils.dp(25f))
        builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun appendUserTypeTag(builder: SpannableStringBuilder, msg: LiveMessage) {
        val start = builder.length
        val tag = "[l]"
        val end = start + tag.length
        builder.append(tag)
        // A missing showType is drawn as an empty label.
        val levelName = msg.senderInfo?.showType ?: ""
        val textColor = ActivityTracker.appContext.resources.getColor(R.color.white)
        // Only a showType equal to HostKeys.host gets the host background; every other value uses
        // the user background.
        val bgRes = if (msg.senderInfo?.showType == HostKeys.host) R.drawable.live_room_host_type_bg else R.drawable.live_room_user_type_bg
        builder.setSpan(
            RoomLevelImageSpan(ActivityTracker.appContext, levelName, textColor, bgRes, 0),
            start,
            end,
            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    fun appendNickname(builder: SpannableStringBuilder, nikeName: String) {
        val span = TextAppearanceSpan(
            null,
            Typeface.NORMAL,
            DensityUtils.sp(11f),
            ColorStateList.valueOf(Color.parseColor("#FFB200")),
            null
        )
        val start = builder.length
        // Here the nickname itself is the styled text, 11 sp with a fixed colour, so the span
        // covers its full length.
        val end = start + nikeName.length
        builder.append(nikeName)
        builder.setSpan(span, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun appendVipIcon(builder: SpannableStringBuilder, msg: LiveMessage) {
        val start = builder.length
        val tag = "[vip]"
        builder.append(tag)
        val drawable = ActivityTracker.appContext.resources.getDrawable(R.drawable.icon_room_vip)
        drawable.setBounds(0, 0, DensityUtils.dp(22.5f), DensityUtils.dp(18f))
        builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_CENTER), start, start + tag.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The space is appended after the span is set, so it stays plain text and separates the
        // icon from the next segment.
        builder.append(" ")
    }

    fun buildLuckyGiftMessage(msg: LiveMessage): CharSequence {
        val builder = SpannableStringBuilder()
        // Each tag appears only when present: the type tag needs a non-empty showType and the VIP
        // icon needs vip to be true.
        if (!msg.senderInfo?.showType.isNullOrEmpty()) {
            appendUserTypeTag(builder, msg)
        }
        if (msg.senderInfo?.vip == true) {
            appendVipIcon(builder, msg)
        }
        val nicknameStr = if (msg.senderInfo?.nickname.isNullOrEmpty()) {
            null
        } else {
            "${msg.senderInfo?.nickname}: "
        }
        if (!nicknameStr.isNullOrEmpty()) {
            appendNickname(builder, nicknameStr)
        }
        builder.append("send a lucky gift ")
        // Without a gift name no icon is added and the text runs straight into the receiver
        // phrase.
        msg.giftMessage?.giftName?.let { appendGiftImage(builder, it) }

        val anchorName = msg.receiverInfo?.nickname
        // A null receiver nickname switches the phrase to ", you get ".
        val sentToStr = if (anchorName != null) {
            ", $anchorName get "
        } else {
            ", you get "
        }
        builder.append(sentToStr)

        val ids = msg.giftMessage?.realLuckyGiftIds
        // Each result gift adds its icon, then "xN"; a null or non-positive giftNum is shown as 1,
        // so giftNum 0 gives "x1" and 3 gives "x3".
        val resultGifts = GiftModel.getRealLuckyGiftList(ids)
        resultGifts?.forEach {
            it?.name?.let { name -> appendGiftImage(builder, name) }
            var num = it?.giftNum ?: 1
            if (num <= 0) num = 1
            builder.append("x$num")
        }

        return builder
    }

    fun buildLuckyGiftText(sendUser: String, gift: GiftModel, authorNickname: String): CharSequence {
        val builder = SpannableStringBuilder()
        // Same layout as buildLuckyGiftMessage without sender tags or nickname styling, and the
        // receiver name is always given.
        builder.append("$sendUser" + "send a lucky gift ")
        gift.name?.let { appendGiftImage(builder, it) }
        val sentToStr = ", $authorNickname get "
        builder.append(sentToStr)

        val ids = gift.realLuckyGiftIds
        val resultGifts = GiftModel.getRealLuckyGiftList(ids)
        resultGifts?.forEach {
            it?.name?.let { name -> appendGiftImage(builder, name) }
            var num = it?.giftNum ?: 1
            if (num <= 0) num = 1
            builder.append("x$num")
        }

        return builder
    }

    /**
     * 你获得了一个xxx从女孩
     */
    fun buildGotGiftMessage(gift: GiftModel): CharSequence {
        val builder = SpannableStringBuilder()
        // Each segment is styled on its own SpannableString with offsets starting at 0, so the
        // span travels with the text when it is appended.
        val white = ColorTextSpan(DensityUtils.sp(-1f), "#FFFFFF")
        val preString = SpannableString("You got a ")
        preString.setSpan(white, 0, preString.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(preString)
        val purple = ColorTextSpan(DensityUtils.sp(-1f), "#FFAAF6")
        val giftName = SpannableString(gift.name)
        giftName.setSpan(purple, 0, giftName.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(giftName)
        // The gift icon sits between the coloured name and the suffix.
        gift.name?.let { appendGiftResourceIcon(builder, it) }
        val suffixWhite = ColorTextSpan(DensityUtils.sp(-1f), "#FFFFFF")
        val suffix = SpannableString(" from girl")
        suffix.setSpan(suffixWhite, 0, suffix.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(suffix)
        return builder
    }

    /**
     * 你发送了一个xxx礼物
     */

    fun buildSendGiftMessage(gift: GiftModel): CharSequence {
        // Same as buildGotGiftMessage with a different prefix and name colour and no suffix, so
        // the icon ends the text.
        val builder = SpannableStringBuilder()
        val white = ColorTextSpan(DensityUtils.sp(-1f), "#FFFFFF")
        val preString = SpannableString("Send a ")
        preString.setSpan(white, 0, preString.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(preString)
        val blue = ColorTextSpan(DensityUtils.sp(-1f), "#84FFFE")
        val giftName = SpannableString(gift.name)
        giftName.setSpan(blue, 0, giftName.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(giftName)
        gift.name?.let { appendGiftResourceIcon(builder, it) }
        return builder
    }
}
