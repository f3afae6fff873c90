/*
 * Shows a full-screen dimmed popup telling the user that a number of tasks is complete and how
 * many coins they earn, with one button that closes the popup and then calls clickCallback. Both
 * counts are wrapped in red font tags, slotted into a string resource and rendered by
 * Html.fromHtml.
 */
package com.example.config.view

import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.example.config.R
import com.example.config.ViewClickUtils
import com.zyyoona7.popup.BasePopup

class TaskCompletePopup(
    private val activity: FragmentActivity,
    private val taskCount: String,
    private val coinCount: String,
    val clickCallback: ClickCallback
) : BasePopup<TaskCompletePopup>() {
    private var tipInfoView: TextView? = null
    private var actionButton: TextView? = null

    init {
        setContext(activity)
    }

    override fun initAttributes() {
        setContentView(R.layout.pop_tip_task_complete, -1, -1)
            .setFocusAndOutsideEnable(false)
            .setBackgroundDimEnable(true)
            .setDimValue(0.4f)
            .setDimColor(-0x1000000)
    }

    override fun initViews(view: View, popup: TaskCompletePopup) {
        tipInfoView = findViewById(R.id.tip_info)
        actionButton = findViewById(R.id.get_btn)
        // The two strings fill the format slots of tip_task_complete in order, and fromHtml turns
        // the font tags into coloured text; a taskCount of "3" shows as a red "3 task".
        tipInfoView?.text = Html.fromHtml(
            activity.getString(
                R.string.tip_task_complete,
                "<font color=\'#FF4444\'>$taskCount task</font>",
                "<font color=\'#FF4444\'>$coinCount coins</font>"
            )
        )
        actionButton?.let { button ->
            ViewClickUtils.singleClick(button) {
                // dismiss() runs before the callback, which matches the ClickCallback contract of firing
                // after the popup closes.
                dismiss()
                clickCallback.onClick()
            }
        }
    }

    /**
     * Only delegates to BasePopup, with no extra teardown of its own.
     */
    override fun onDismiss() {
        super.onDismiss()
    }

    interface ClickCallback {
        /**
         * 点击领取按钮并关闭弹窗后回调
         */
        fun onClick()
    }
}
