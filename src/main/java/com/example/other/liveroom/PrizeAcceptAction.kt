/*
 * Handles a game prize result, acting only for the "accept" type with a loaded gift list. A prize
 * with no positive count goes to a balance check. Otherwise the matched gift's total cost either
 * opens the buy popup or sends the gift.
 */
package com.example.other.liveroom

import com.example.config.CommonConfig
import com.example.config.model.GameOptionEntity
import com.example.config.model.gift.GiftModel

class PrizeAcceptAction(
    private val activity: LiveRoomActivity
) : (GameOptionEntity, String) -> Unit {

    override fun invoke(prize: GameOptionEntity, resultType: String) {
        if (resultType != "accept") return
        val giftList = CommonConfig.getInstance().giftList ?: return
        // Linear scan for the first gift whose id equals the prize's giftId; it stays null when
        // none matches.
        var giftModel: GiftModel? = null
        var giftIndex = 0
        while (giftIndex < giftList.size) {
            val candidate = giftList[giftIndex]
            if (candidate.id == prize.giftId) {
                giftModel = candidate
                break
            }
            giftIndex++
        }

        // This branch runs even when no gift matched, and passes the gift id as text and an empty
        // title for a null one.
        if (prize.num <= 0) {
            activity.showLoading()
            activity.presenter.checkBalance(
                prize.getId(),
                "",
                GameLoadingCallback(activity),
                prize.giftId.toString(),
                prize.getTitle() ?: ""
            )
            return
        }

        if (giftModel == null) return
        try {
            if (prize.num <= 0) return
            // Example: a 10-coin gift with num 3 totals 30, so a pageIndex of 29 opens the buy
            // popup.
            val total = giftModel.coins * prize.num
            if (CommonConfig.getInstance().pageIndex < total) {
                val streamerUdid = activity.enterLive?.streamerInfo?.udid
                val country = activity.enterLive?.streamerInfo?.country.orEmpty()
                activity.showBuyPop(
                    "coinsBuyGift",
                    1,
                    true,
                    false,
                    streamerUdid,
                    country
                )
                return
            }
            activity.showLoading()
            activity.presenter.sendGift(
                activity.girl?.authorId!!,
                activity.authorType,
                giftModel,
                prize.num,
                prize.getId(),
                true,
                "",
                GameLoadingCallback2(activity),
                prize.getTitle()
            )
        } catch (e: Exception) {
            // Exceptions from the cost check or either call are printed and dropped.
            e.printStackTrace()
        }
    }
}
