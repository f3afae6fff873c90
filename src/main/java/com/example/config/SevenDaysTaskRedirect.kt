/*
 * Handles the click on the task-complete popup. It reports the click as an icon redirect from the
 * task_rewards_pop page, then opens the seven-days task screen from the activity it was given. The
 * activity must still be usable when the click happens, because it both launches the screen and
 * serves as the intent's context.
 */
package com.example.config

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.example.config.log.umeng.log.ClickTargets
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.sevendaystask.SevenDaysTaskActivity
import com.example.config.view.TaskCompletePopup

class SevenDaysTaskRedirect(private val activity: AppCompatActivity) : TaskCompletePopup.ClickCallback {
    override fun onClick() {
        // The report is sent before navigation, so the click is recorded even if starting the
        // activity fails.
        SensorsLogReporter.reportClickEvent(
            "task_rewards_pop",
            null,
            ClickTargets.empty,
            SensorsLogConst.ClickElement.ICON.name,
            SensorsLogConst.ClickAction.REDIRECT.name,
            SensorsLogSender.Events.click_7days_task
        )
        // The stored activity serves as both the intent context and the launcher, so the new
        // screen opens on its task stack.
        val intent = android.content.Intent(activity, SevenDaysTaskActivity::class.java)
        activity.startActivity(intent)
    }
}
