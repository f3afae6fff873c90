/*
 * A purchase callback that ignores the result, because both the success and failure handlers are
 * empty.
 */
package com.example.match.hunt

import com.example.config.BillingRepository

class HistoryBuyCallback : BillingRepository.BuyCallBack {

    override fun buySuccess(tag: Int) {
        // 不需要处理
    }

    override fun buyFailed(reason: String) {
        // 不需要处理
    }
}
