/*
 * Action that blurs the activity, then opens its free-match ranking popup with true.
 */
package com.brasabex.video.live.live

class ShowBlurFreeRankingAction(private val activity: LiveActivity) : () -> Unit {
    override fun invoke() = showBlurAndRanking()
    private fun showBlurAndRanking() {
        activity.showBlur()
        activity.showFreeMatchRankingPop(true)
    }
}
