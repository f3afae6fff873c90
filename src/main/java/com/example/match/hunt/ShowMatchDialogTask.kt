/*
 * Runs after the loading popup. If the popup is still flagged as showing, it dismisses the popup
 * and shows either a chat or a call match dialog for the girl. The two dialogs are chosen at
 * random with equal chance.
 */
package com.example.match.hunt

import com.example.config.ActivityStack
import com.example.config.dialog.BaseDialogFragment
import com.example.config.model.Girl
import com.example.other.dialog.MatchCallDialog
import com.example.other.dialog.MatchChatDialog

class ShowMatchDialogTask(private val fragment: MatchFragmentNew, private val girl: Girl?): Runnable {

    override fun run() {
        // A false flag skips everything, including the dismiss.
        if (!fragment.isLoadingPopu) {
            return
        }
        try {
            fragment.loadingPopu?.dismiss()
        } catch (e: Exception) {
        }
        val activity = ActivityStack.getCurrentAppCompatActivity()
        if (activity == null) {
            return
        }
        // No dialog is shown once the activity's fragment state has been saved, because a fragment
        // transaction is not allowed then.
        if (activity.getSupportFragmentManager()?.isStateSaved == true) {
            return
        }
        when ((0..1).random()) {
            0 -> {
                val dialog: BaseDialogFragment = MatchChatDialog.newInstance(girl!!)
                dialog.show(activity.supportFragmentManager)
            }
            1 -> {
                val dialog: BaseDialogFragment = MatchCallDialog.newInstance(girl!!)
                dialog.show(activity.supportFragmentManager)
            }
        }
    }
}
