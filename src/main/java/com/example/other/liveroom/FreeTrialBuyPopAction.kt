/*
 * Opens the activity's buy popup with fixed arguments when invoked.
 */
package com.example.other.liveroom

class FreeTrialBuyPopAction(
    private val activity: LiveRoomActivity
) : () -> Unit {

    override fun invoke() {
        activity.showBuyPop("", 1, true, false, "")
    }
}
