/*
 * Appends a 16dp square coin image to a SpannableStringBuilder. It writes a seven-character
 * placeholder and covers it with an ImageSpan built from the app context's coins drawable.
 */
package com.example.other.liveroom.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.R

object CoinsSpanHelper {

    fun appendCoinsSpan(builder: SpannableStringBuilder) {
        val start = builder.length
        builder.append("[coins]")

        // 获取 coins 的图片
        val draw = ActivityTracker.appContext.resources.getDrawable(R.drawable.coins)
        //设置大小
        val padding = 0
        val heightPadding = DensityUtils.dp(16f)
        val width = DensityUtils.dp(16f)
        val maxHeightPadding = padding + heightPadding
        draw.setBounds(padding, padding, width, maxHeightPadding)
        //创建一个ImageSpan
        val span = ImageSpan(draw, ImageSpan.ALIGN_BOTTOM)
        // The span covers exactly the seven characters of "[coins]", and EXCLUSIVE_EXCLUSIVE keeps
        // text appended later from joining the image.
        builder.setSpan(span, start, start + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append("")
    }


}
