/*
 * Stacks a centred image over a 14 sp label in a vertical LinearLayout and keeps one checked flag.
 * A tap calls check(), which sets the flag, redraws through updateState and only then calls the
 * listener. uncheck() redraws without calling it, so a listener that unchecks the other options
 * cannot loop back into itself. The state shows as isSelected, full or half image alpha, and a
 * pink or grey label.
 */
package lover.heart.date.sweet.sweetdate.view.checkview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One option of a guide page: a picture above a label. A tap checks it and tells the listener,
 * which unchecks the other options of the group; a checked option is drawn selected.
 */
class CheckImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context)
    private val textView = TextView(context)
    /**
     * Starts false; only check() and uncheck() change it, and each redraws straight after.
     */
    private var checked = false
    private var listener: CheckChangedListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // A tap on an option that is already checked still runs check() and calls the listener
        // again.
        setOnClickListener { check() }
        // Runs once here, so a new option is drawn unchecked: image at half alpha and a grey
        // label.
        updateState()
    }

    fun setImage(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setTvText(text: String) {
        textView.text = text
    }

    fun getTvtextStr(): String = textView.text.toString()

    fun isChecked(): Boolean = checked

    fun setOnCheckChangedCallback(listener: CheckChangedListener?) {
        this.listener = listener
    }

    fun check() {
        checked = true
        updateState()
        listener?.onCheckChanged(this)
    }

    fun uncheck() {
        checked = false
        updateState()
    }

    private fun updateState() {
        isSelected = checked
        imageView.alpha = if (checked) 1f else 0.5f
        textView.setTextColor(if (checked) Color.parseColor("#FF3D7F") else Color.parseColor("#666666"))
    }
}
