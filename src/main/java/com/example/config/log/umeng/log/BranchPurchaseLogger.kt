/*
 * Logs a purchase as a Branch standard PURCHASE event in US dollars, with the order id as
 * transaction id and the price as revenue.
 */
package com.example.config.log.umeng.log

import com.example.config.ActivityTracker
import com.example.config.SystemUtil
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import io.branch.referral.util.CurrencyType

object BranchPurchaseLogger {

    fun trackPurchase(price: Double, orderId: String) {
        // Nothing is sent when SystemUtil.isAvailable() returns false.
        if (!SystemUtil.isAvailable()) return
        val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
            .setCurrency(CurrencyType.USD) // 货币类型
            .setTransactionID(orderId) // 事务的ID
            .setRevenue(price)
        branchEvent.logEvent(ActivityTracker.appContext)
    }
}
