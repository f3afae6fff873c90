/*
 * Shows the claim popup for a substep reward over whichever AppCompatActivity is current. When no
 * such activity exists, the call does nothing. Otherwise the popup is created, a popup-shown event
 * is logged, and the popup is anchored to the window's decor view. Logging failures are printed
 * and do not stop the popup from showing.
 */
package com.example.config

import app.popup.PopupDialogs
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.SubstepDetail
import org.json.JSONObject

object SubstepPopupHandler : ((SubstepDetail) -> Unit) {

    override fun invoke(substepDetail: SubstepDetail) {
        showSubstepPopup(substepDetail)
    }

    private fun showSubstepPopup(substepDetail: SubstepDetail) {
        val activity = ActivityTracker.getCurrentAppCompatActivity()
        // With no current AppCompatActivity, the popup is not created and nothing is logged.
        if (activity != null) {
            val popup = PopupDialogs.showSubstepClaimPopup(activity, substepDetail)
            val contentView = activity.window.decorView
            // The popup is built before this check, so a null decor view leaves it created but
            // never shown or logged.
            if (contentView != null) {
                val meta = JSONObject()
                try {
                    UiLogHandler
                        .getInstance()
                        .postEvent(SensorsLogSender.Events.claim_partition_coins_pop, meta)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The decor view anchors the popup to the whole window rather than to a particular
                // child view.
                popup.show(contentView)
            }
        }
    }
}
