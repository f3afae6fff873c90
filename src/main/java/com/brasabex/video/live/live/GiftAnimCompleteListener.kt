/*
 * After a gift animation ends, shows the lucky gifts actually received in a dialog, then animates
 * the costliest of them. The dialog is shown only while the activity is neither finishing nor
 * destroyed. A failure to show it is logged and reported instead of thrown, so the animation step
 * still runs. The big MP4 animation is tried first, and the small one plays when that returns
 * false.
 */
package com.brasabex.video.live.live

import com.example.config.luckygift.dialog.GiftAnimDialog
import com.example.config.luckygift.dialog.LuckyGiftReceiveDialog
import com.example.config.model.gift.GiftModel
import com.tencent.bugly.crashreport.CrashReport

class GiftAnimCompleteListener(private val giftModel: GiftModel,private val activity: LiveActivity) :
                GiftAnimDialog.AnimCompleteListener {
                override fun onComplete() {
                    val gifts = GiftModel.getRealLuckyGiftList(giftModel.realLuckyGiftIds)
                    val dialog = LuckyGiftReceiveDialog.newInstance(gifts, activity.currentData?.nickname)
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        try {
                            dialog.show(activity.supportFragmentManager)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CrashReport.postCatchedException(e)
                        }
                    }

                    // play the animation of the most valuable gift received
                    var maxGift: GiftModel? = null
                    var maxCoin = 0
                    for (gift in gifts) {
                        // Strict greater-than keeps the first of equally priced gifts, and gifts
                        // of 0 coins or fewer never qualify: with coins 5, 9, 9 the first 9 wins,
                        // and with all 0 nothing plays.
                        if (gift.coins > maxCoin) {
                            maxCoin = gift.coins
                            maxGift = gift
                        }
                    }
                    maxGift?.let {
                        if (!activity.showBigGiftMp4Animation(it)) {
                            activity.showSmallGiftAnimation(it)
                        }

                    }

                }
            }
