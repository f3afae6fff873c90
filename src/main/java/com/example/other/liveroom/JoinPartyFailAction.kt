/*
 * Opens the buy popup only when a join-party result exists and its code is -1; a null result or
 * any other code does nothing.
 */
package com.example.other.liveroom

import com.example.config.model.liveroom.JoinPartyResult

class JoinPartyFailAction(
    private val joinPartyResult: JoinPartyResult?,
    private val activity: LiveRoomActivity
) : () -> Unit {

    override fun invoke() {
        if (joinPartyResult != null && joinPartyResult.getCode() == -1) {
            activity.showBuyPop("", 1, true, false, "")
        }
    }
}
