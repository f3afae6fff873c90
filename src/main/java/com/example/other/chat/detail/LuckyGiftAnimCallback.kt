/*
 * Once the lucky gift animation completes, shows a dialog of the received gifts and plays a large
 * animation for the costliest one.
 */
package com.example.other.chat.detail

import com.example.config.luckygift.dialog.GiftAnimDialog
import com.example.config.luckygift.dialog.LuckyGiftReceiveDialog
import com.example.config.model.gift.GiftModel
import com.tencent.bugly.crashreport.CrashReport

/**
 * Lucky Gift 动画播放完成后的回调
 */
internal class LuckyGiftAnimCallback(
    private val gift: GiftModel,
    private val chatFragment: ChatFragment
) : GiftAnimDialog.AnimCompleteListener {

    override fun onComplete() {
        val luckyGiftList = GiftModel.getRealLuckyGiftList(gift.realLuckyGiftIds)
        val receiveDialogFragment = LuckyGiftReceiveDialog.newInstance(luckyGiftList, chatFragment.girl?.nickname)
        val activity = chatFragment.activity
        // The dialog is shown only while the activity is alive; failures are printed and reported
        // to Bugly.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            try {
                receiveDialogFragment.show(activity.supportFragmentManager)
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }
        }

        var bigCoins = 0
        var bigGift: GiftModel? = null
        luckyGiftList.forEach {
            // Strict greater-than from zero keeps the first of equal gifts and skips coins at or
            // below zero: 5, 9, 9 picks the first 9.
            if (it.coins > bigCoins) {
                bigCoins = it.coins
                bigGift = it
            }
        }
        bigGift?.let {
            chatFragment.showBigGiftMp4Animation(it)
        }
    }
}
