/*
 * Runs when the lucky gift animation completes. It resolves the model's lucky gift ids into gift
 * objects and shows a receive dialog built with the current data's nickname. It then animates the
 * highest-coin gift, trying the big MP4 animation first and falling back to the small one. The
 * animation step runs even when the dialog is skipped or fails to show.
 */
package com.brasabex.video.live.live

import com.example.config.luckygift.dialog.GiftAnimDialog
import com.example.config.luckygift.dialog.LuckyGiftReceiveDialog
import com.example.config.model.gift.GiftModel
import com.tencent.bugly.crashreport.CrashReport

class LuckyGiftCompleteListener(
    private val model: GiftModel,
    private val activity: LiveActivity
) : GiftAnimDialog.AnimCompleteListener {
    override fun onComplete() {
        val luckyGiftList = GiftModel.getRealLuckyGiftList(model.realLuckyGiftIds)
        val luckyGiftReceiveDialog = LuckyGiftReceiveDialog
            .newInstance(luckyGiftList, activity.currentData?.nickname)
        // The dialog is shown only while the activity is neither finishing nor destroyed. A failed
        // show is printed and reported to Bugly instead of propagating.
        if (!activity.isFinishing && !activity.isDestroyed) {
            try {
                luckyGiftReceiveDialog.show(activity.supportFragmentManager)
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }
        }
        // Animate the most expensive gift received
        var giftTemp: GiftModel? = null
        var maxCount = 0
        for (temp in luckyGiftList) {
            // The strict greater-than keeps the first of several equally priced gifts, and gifts
            // with zero or fewer coins are never picked. For example, coins 10, 50, 50 pick the
            // first 50, and an empty or all-zero list animates nothing.
            if (temp.coins > maxCount) {
                maxCount = temp.coins
                giftTemp = temp
            }
        }
        // The small animation runs only when showBigGiftMp4Animation returns false for the chosen
        // gift.
        if (giftTemp != null && !activity.showBigGiftMp4Animation(giftTemp)) {
            activity.showSmallGiftAnimation(giftTemp)
        }
    }
}
