/*
 * Runs when a gift animation completes. It resolves the lucky-gift rewards from the model's
 * realLuckyGiftIds and shows them in a receive dialog with the streamer's nickname. It then picks
 * the reward with the most coins for a follow-up animation, trying the big MP4 first. The small
 * animation for liveMessage plays only when the big one is not shown.
 */
package com.example.other.liveroom

import com.example.config.luckygift.dialog.GiftAnimDialog
import com.example.config.luckygift.dialog.LuckyGiftReceiveDialog
import com.example.config.model.gift.GiftModel
import com.example.config.model.liveroom.LiveMessage
import com.tencent.bugly.crashreport.CrashReport

/**
 * 礼物动画完成监听器。
 */
class GiftAnimCompleteListener(
    private val model: GiftModel,
    private val liveRoomActivity: LiveRoomActivity,
    private val liveMessage: LiveMessage
) : GiftAnimDialog.AnimCompleteListener {
    override fun onComplete() {
        // 爆金币的礼物, 弹出领取奖励的弹窗
        val experienceDiff = GiftModel.getRealLuckyGiftList(model.realLuckyGiftIds)
        val anchorName: String? = liveRoomActivity.enterLive?.streamerInfo?.nickname
        val receiveDialog = LuckyGiftReceiveDialog.newInstance(experienceDiff, anchorName)
        // A fragment dialog cannot be shown on a finishing or destroyed activity, so it is skipped
        // then. Any other show failure is caught and reported to Bugly.
        if (!liveRoomActivity.isFinishing() && !liveRoomActivity.isDestroyed()) {
            try {
                receiveDialog.show(liveRoomActivity.getSupportFragmentManager())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }
        }

        //  大动画播放完毕后，展示飞屏礼物动画
        var maxCoins = 0
        var bestGift: GiftModel? = null
        for (gift in experienceDiff) {
            // The strict comparison keeps the first of equal-coin gifts, and gifts with 0 coins
            // are never picked. For example, coins [0, 0] leave bestGift null, so no animation
            // plays.
            if (gift.getCoins() > maxCoins) {
                maxCoins = gift.getCoins()
                bestGift = gift
            }
        }
        if (bestGift != null) {
            // 大飞屏不播放才播放小飞屏
            if (!liveRoomActivity.showBigGiftMp4Animation(bestGift)) {
                liveRoomActivity.showSmallGiftAnimation(liveMessage, bestGift)
            }
        }
    }
}
