/*
 * Runs when the lucky gift animation completes: turns the model's real lucky gift ids into gifts,
 * shows them in a receive dialog while the activity is alive, then animates the highest-priced
 * one.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import com.example.config.dialog.BaseDialogFragment
import com.example.config.luckygift.dialog.GiftAnimDialog
import com.example.config.luckygift.dialog.LuckyGiftReceiveDialog
import com.example.config.model.gift.GiftModel
import com.tencent.bugly.crashreport.CrashReport

/**
 * 幸运礼物动画完成回调
 *
 * 动画播放完毕后显示领取幸运礼物弹窗，并播放对应的礼物动画效果。
 */
class LuckyGiftCompleteListener(
    private val model: GiftModel,
    private val activity: LiveActivity,
) : GiftAnimDialog.AnimCompleteListener {

    override fun onComplete() {
        val list: ArrayList<GiftModel> = GiftModel.getRealLuckyGiftList(model.realLuckyGiftIds)
        val fragment: BaseDialogFragment =
            LuckyGiftReceiveDialog.newInstance(list, activity.currentData?.nickname)
        if (!activity.isFinishing && !activity.isDestroyed) {
            try {
                fragment.show(activity.supportFragmentManager)
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }
        }

        // Picks the first gift with the most coins, and gifts at 0 coins or below are never
        // chosen; e.g. coins 5, 9, 9 selects the first 9.
        var totalCoinGiftCoins = 0
        var totalCoinGift: GiftModel? = null
        for (giftModel in list) {
            if (giftModel.coins > totalCoinGiftCoins) {
                totalCoinGiftCoins = giftModel.coins
                totalCoinGift = giftModel
            }
        }
        if (totalCoinGift != null) {
            // The small animation is the fallback when the big MP4 animation returns false.
            if (!activity.showBigGiftMp4Animation(totalCoinGift)) {
                activity.showSmallGiftAnimation(totalCoinGift)
            }
        }
    }
}
