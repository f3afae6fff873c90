/*
 * Shows text collapsed to a set number of lines with a trailing clickable "Unfold" label, and
 * switches to the full text plus the same label when that label is tapped. onMeasure records the
 * width and, while collapsed, shrinks the height to fit the first lines; onDraw then rebuilds the
 * displayed text with that width once per change, before drawing. expanded and drawn are the
 * shared state: a label tap, setIsShow or setTextContent clears drawn so the next draw runs
 * updateText again. Taps on the rest of the text go to the registered OnTextClickListener.
 */
package com.example.config.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.example.config.R

@SuppressLint("AppCompatCustomView")
class ShowUnfoldTextView : TextView {

    /**
     * Width in pixels from the last measure; updateText wraps with it, so the text is only laid
     * out right after a measure pass.
     */
    var widths = 0

    /**
     * 绘制前是否已按内容更新过文字
     */
    private var drawn = false
    /**
     * 是否展开全部内容
     */
    private var expanded = false

    private var textClickListener: OnTextClickListener? = null

    /**
     * 收起来时显示2行
     */
    private var lineLimit = 2

    private var content: String = ""

    /**
     * Span for the trailing six-character label; a tap flips the state and forces a redraw that
     * rebuilds the text.
     */
    var clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            expanded = !expanded
            drawn = false
            invalidate()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FF443F5A")
            ds.isUnderlineText = false
        }
    }

    /**
     * Covers everything before the label and forwards taps to the listener, if one is set.
     */
    var contentClickSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            textClickListener?.onTextClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = resources.getColor(R.color.square_notification_name)
            ds.isUnderlineText = false
        }
    }

    constructor(context: Context?) : super(context, null)

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context!!, attributeSet, 0)

    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * Shows the raw text first; the folded form with the label replaces it on the next draw.
     */
    fun setTextContent(content: String) {
        drawn = false
        this.content = content
        text = content
    }

    private fun updateText() {
        // Laid out at the measured width only to count lines and find where the cut-off line ends;
        // nothing is drawn from it.
        val staticLayout = StaticLayout(content, paint, widths, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true)
        if (staticLayout.lineCount <= lineLimit) {
            text = content
        } else {
            if (expanded) {
                val name = "${content}Unfold"
                val spanableString = SpannableStringBuilder()
                spanableString.append(name)
                // The label is the last 6 characters, the length of "Unfold", so the label span
                // runs from length - 6 to the end and the content span covers the rest.
                spanableString.setSpan(clickableSpan, name.length - 6, name.length, 0)
                spanableString.setSpan(contentClickSpan, 0, name.length - 6, 0)
                movementMethod = LinkMovementMethod.getInstance()
                setText(spanableString, BufferType.SPANNABLE)
            } else {
                // Index just past the last character on the last allowed line.
                val lineEnd = staticLayout.getLineEnd(lineLimit - 1)
                val length = content.length
                // Keeps lineEnd - 9 characters so "..." (3) and the label (6) fit where the cut
                // text was: with lineEnd 40 and 100 characters, 31 are kept and the shown text is
                // 40 long. lineEnd > 9 keeps the substring end above zero; otherwise the full text
                // is shown.
                if (length > lineEnd - 6 - 3 && lineEnd > 9) {
                    val expandedText = content.substring(0, lineEnd - 6 - 3)
                    val name = "$expandedText...Unfold"
                    val spanableString = SpannableStringBuilder()
                    spanableString.append(name)
                    spanableString.setSpan(clickableSpan, name.length - 6, name.length, 0)
                    spanableString.setSpan(contentClickSpan, 0, name.length - 6, 0)
                    movementMethod = LinkMovementMethod.getInstance()
                    setText(spanableString, BufferType.SPANNABLE)
                } else {
                    text = content
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The text is rebuilt before super.onDraw so this frame already shows it; setting drawn
        // afterwards stops a rebuild on every later frame.
        if (!drawn) {
            updateText()
        }
        super.onDraw(canvas)
        drawn = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        widths = measuredWidth
        if (!expanded) {
            // While collapsed and the content runs past the cut-off, the height becomes that of
            // the first lineEnd - 1 characters laid out at the same width, matching lineLimit
            // lines instead of the full text's height.
            if (layout.lineCount >= lineLimit) {
                val lineEnd = layout.getLineEnd(lineLimit - 1)
                if (lineEnd > 0 && content.length > lineEnd && lineEnd > 9) {
                    val hei = StaticLayout(content.substring(0, lineEnd - 1), paint, widths, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true)
                    setMeasuredDimension(measuredWidth, hei.height)
                }
            }
        }
    }

    fun setIsShow(isShow: Boolean) {
        // Sets the state directly instead of toggling; the text is rebuilt on the next draw.
        expanded = isShow
        drawn = false
        invalidate()
    }

    fun setLineCount(count: Int) {
        // Only stores the limit; it takes effect the next time the view is measured or the text is
        // rebuilt.
        lineLimit = count
    }

    fun setOnTextOnClickListener(onTextOnClickListener: OnTextClickListener) {
        textClickListener = onTextOnClickListener
    }

    interface OnTextClickListener {
        fun onTextClick(view: View)
    }
}
