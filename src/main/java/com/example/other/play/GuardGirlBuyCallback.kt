/*
 * On a successful guard purchase, stores the first SKU's num as the girl's guard expiry days and
 * refreshes the activity's guard display.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import com.example.config.BillingRepository
import com.example.config.model.Girl
import com.example.config.model.SkuModel
import kotlin.jvm.internal.Ref

/**
 * 守护购买回调，买入成功后更新爱心信息并刷新守护展示。
 */
class GuardGirlBuyCallback(
    private val girl: Girl?,
    private val guardList: Ref.ObjectRef<ArrayList<SkuModel>?>,
    private val activity: LiveActivity,
) : BillingRepository.BuyCallBack {
    override fun buySuccess(type: Int) {
        // Needs a non-null, non-empty list; a null girl only skips the assignment.
        girl?.loveInfo?.guardExpireDays = guardList.element!![0].num.toString()
        activity.showGuardGirl()
    }

    override fun buyFailed(errorMsg: String) {
        // No-op
    }
}
