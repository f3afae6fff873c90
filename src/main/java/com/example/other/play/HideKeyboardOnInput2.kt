/*
 * Input callback that only hides the soft keyboard and never reads the field passed in.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import com.example.config.view.CannotInputEditText

// 隐藏键盘
internal class HideKeyboardOnInput2(private val activity: LiveActivity) : (CannotInputEditText) -> Unit {
    override fun invoke(input: CannotInputEditText) {
        activity.hideSoftInput()
    }
}
