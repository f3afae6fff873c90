package com.example.other.liveroom

import android.widget.TextView

/**
 * 弹窗关闭响应逻辑。
 *
 * 执行传入的回调后关闭退出弹窗。
 */
class PopupDismissAction(
    private val action: () -> Unit,
    private val activity: LiveRoomActivity
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        // action runs first; if it throws, dismiss() on exitDecreasePopup is skipped.
        action()
        activity.exitDecreasePopup?.dismiss()
    }
}
