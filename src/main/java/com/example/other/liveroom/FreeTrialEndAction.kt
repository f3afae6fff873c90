/*
 * Ends a free trial in the live room. It cancels the consume timer and stops pushing on the
 * multi-join list's adapter. Only when the shared flag is set does it show a non-cancelable tip
 * popup, with a no-op callback and FreeTrialBuyPopAction as its actions.
 */
package com.example.other.liveroom

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.popup.PopupDialogs
import com.example.other.R
import com.example.other.liveroom.adapter.MultJoinAdapter
import kotlin.jvm.internal.Ref

class FreeTrialEndAction(
    private val activity: LiveRoomActivity,
    private val freeTrialFlag: Ref.BooleanRef
) : () -> Unit {

    override fun invoke() {
        activity.consumeTimer?.cancel()
        val multRv = activity.findViewById<RecyclerView>(R.id.mult_join_rv)
        val multAdapter = multRv?.adapter
        if (multAdapter is MultJoinAdapter) {
            multAdapter.stopPush()
        }
        // The flag is a shared Ref, so its value is read when invoked, not when the action is
        // built.
        if (freeTrialFlag.element) {
            val dialog = PopupDialogs.createTipPopup(
                activity,
                "Your free party enjoy time ends. Recharge to continue now~",
                NoOpCallbackXCA.instance,
                FreeTrialBuyPopAction(activity),
                cancelable = false
            )
            // A missing container skips the popup, and any exception while showing it is
            // swallowed.
            try {
                val container = activity.findViewById<ConstraintLayout>(R.id.container_play_new)
                if (container != null) {
                    dialog.show(container)
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }
}
