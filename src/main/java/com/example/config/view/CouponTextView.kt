/*
 * Renders its text through AppCompatTextView and then, when couponType equals the REDUCE coupon
 * type, adds a 10dp left padding and draws a "$" at the left edge, using its own 50px paint in the
 * text's default color.
 */
package com.example.config.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.config.IEnum.CouponType
import me.jessyan.autosize.utils.AutoSizeUtils

class CouponTextView : AppCompatTextView {
    private val paint = Paint()

        @JvmOverloads
        constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
            context,
            attrs,
            defStyleAttr
        )

        fun getCouponPaint() = paint
        /**
         * The setter invalidates so the symbol appears or disappears at once.
         */
        var couponType: String? = null
            set(value) {
                field = value
                invalidate()
            }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            paint.textSize = 50f
            paint.isAntiAlias = true
            paint.color = textColors.defaultColor

            if(couponType != null && couponType == CouponType.REDUCE.type){
                setPadding(AutoSizeUtils.dp2px(context,10f) ,0,0,0)
                // The baseline uses integer division: a measured height of 100 gives 100 / 3 * 2 =
                // 66.
                canvas.drawText("$", 0f, (measuredHeight / 3 * 2).toFloat(), getCouponPaint())
            }
        }

}
