/*
 * Draws a chain of sign-in steps, inflating one child layout per SignItem with a day label, a
 * status icon and a connecting line. setData replaces the stored list and all children, then
 * renderItems builds the rows in list order.
 */
package com.example.config.signin

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.config.R
import com.example.config.config.IEnum.SignStatus
import com.example.config.model.SignItem
import java.util.ArrayList

class SignInProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var progressList: MutableList<SignItem> = ArrayList()

    fun setData(data: List<SignItem>) {
        // Children and the list are cleared first, so repeated setData calls replace the rows
        // instead of appending to them.
        removeAllViews()
        progressList.clear()
        progressList.addAll(data)
        renderItems()
    }

    /**
     * Adds a row for each item without removing existing children; setData is the path that clears
     * them first.
     */
    fun renderItems() {
        for ((index, element) in progressList.withIndex()) {
            // Inflated with no parent, so the row's root layout params come from addView's
            // defaults.
            val root = context?.let { (it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_sign_in_progress_layout, null) }
            val checkIconIv = root?.findViewById<ImageView>(R.id.iv_sign_in_progress_check)
            val dayTv = root?.findViewById<TextView>(R.id.tv_sign_in_progress_day)
            val progressLine = root?.findViewById<View>(R.id.view_sign_in_progress_line)

            dayTv?.text = "${element.index}Day"
            // The connector is hidden on the last item, so seven items show lines after the first
            // six only.
            progressLine?.visibility = if ((index == progressList.size - 1)) GONE else VISIBLE

            // CHECKED items get the accent connector and checked icon, while CHECKING and
            // UNCHECKED items get the pale line. Any other status keeps the layout defaults.
            when (element.status) {
                SignStatus.CHECKED.status -> {
                    checkIconIv?.setImageResource(R.drawable.sign_in_progress_checked)
                    progressLine?.setBackgroundColor(Color.parseColor("#FD6B42"))
                }
                SignStatus.CHECKING.status -> {
                    progressLine?.setBackgroundColor(Color.parseColor("#FFEBEB"))
                    checkIconIv?.setImageResource(R.drawable.sign_in_progress_checking)
                }
                SignStatus.UNCHECKED.status -> {
                    progressLine?.setBackgroundColor(Color.parseColor("#FFEBEB"))
                    checkIconIv?.setImageResource(R.drawable.sign_in_progress_uncheck)
                }
            }

            addView(root)
        }
    }
}
