/*
 * Runs when the buy-coins popup is dismissed and, based on counters in the shared config and the
 * continue-matching flag, either exits the live activity or restarts its loading.
 */
package com.brasabex.video.live.live

import com.example.config.CommonConfig
import com.example.config.ViewUtils

class BuyCoinsDismissListener(
    private val isContinueMatching: Boolean,
    private val activity: LiveActivity
) : ViewUtils.PopDismissListener {
    override fun onDismiss() {
        // Exits only when pageIndex is below timeout and matching should not continue. For
        // example, pageIndex 2, timeout 3 and a false flag exit, while a true flag or pageIndex 3
        // restarts loading.
        if (CommonConfig.instance.pageIndex < CommonConfig.instance.timeout && !isContinueMatching) {
            activity.exitNow()
        } else {
            activity.initLoading()
        }
    }
}
