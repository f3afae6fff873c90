package com.example.config.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil
import com.example.config.Logger

class RewriteTextView : AppCompatTextView {

    constructor(context : Context) : super(context)

    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs)

    constructor(context : Context, attrs : AttributeSet, defStyleAttr : Int) : super(context, attrs, defStyleAttr)

    var testSize = 0

    override fun onMeasure(widthMeasureSpec : Int, heightMeasureSpec : Int) {
        val wModel = MeasureSpec.getMode(widthMeasureSpec)
        val wSize = MeasureSpec.getSize(widthMeasureSpec)

        val hModel = MeasureSpec.getMode(heightMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)

        Logger.d("loading_name","w-mode:${text},:$wModel,$wSize,h$hModel,$hSize")

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }
    override fun setText(text : CharSequence?, type : BufferType?) {

        testSize = text?.length ?: 0

        super.setText(text, type)

        // Null or empty text skips resizing, so the width stays as the last non-empty text set it.
        if (testSize > 0) {
            // Fit the view width to the measured text width
            post {
                // Posted so that layoutParams exist. text here is the setText argument. Padding
                // and drawables are added, and the width is rounded up: a text measuring 120.7
                // px gives 121.
                val textSize = paint?.measureText(text.toString())

                Logger.d("loading_name","w-size$text,$textSize,length:$testSize")

                layoutParams?.let {
                    // A TextView always has a paint, so the !! holds.
                    it.width = ceil(textSize!!.toDouble()).toInt() + compoundPaddingLeft + compoundPaddingRight
                }
                requestLayout()
                invalidate()
            }
        }
    }
}
