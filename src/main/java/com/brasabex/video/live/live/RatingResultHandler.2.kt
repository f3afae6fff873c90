package com.brasabex.video.live.live

import android.os.CountDownTimer
import com.example.config.CommonConfig

class RatingResultHandler(private val activity: LiveActivityMatchX) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        handleResult(confirmed)
    }

    private fun handleResult(confirmed: Boolean) {
        // Drop the popup reference on every result, before branching.
        activity.ratingPop = null
        // Too few coins for another minute: offer coins, otherwise go on to the next match
        if (CommonConfig.instance.pageIndex < activity.coinsPerMin && confirmed) {
            activity.buyCoins(true)
        } else {
            // Reached when declined or when coins cover a minute: stop the timer, mark hung out,
            // reload.
            activity.blurTimer?.cancel()
            activity.hasHungOut = true
            activity.initLoading()
        }
    }
}
