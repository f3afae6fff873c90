package com.example.other.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.example.config.config.CommentMenuType

/**
 * Long-press menu of a square comment. On one's own comment (CommentMenuType.mine) it offers
 * Delete; on another user's comment it offers Reply and Report. Each entry runs its action and
 * closes the menu.
 */
object MenuPopupUtil {

    class MenuPopup(content: View) : PopupWindow(
        content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
    ) {
        init {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            isOutsideTouchable = true
        }

        /** Shows the menu just below the pressed view. */
        fun showPopupWindow(anchor: View) {
            showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL)
        }
    }

    fun createMenuPopup(
        context: Context,
        type: String,
        onReply: () -> Unit,
        onDelete: () -> Unit,
        onReport: () -> Unit
    ): MenuPopup {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val popup = MenuPopup(list)
        val entries = if (type == CommentMenuType.mine) {
            listOf("Delete" to onDelete)
        } else {
            listOf("Reply" to onReply, "Report" to onReport)
        }
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        for ((label, action) in entries) {
            val item = TextView(context)
            item.text = label
            item.setTextColor(Color.BLACK)
            item.setPadding(pad * 2, pad, pad * 2, pad)
            item.setOnClickListener {
                popup.dismiss()
                action()
            }
            list.addView(item)
        }
        return popup
    }
}
