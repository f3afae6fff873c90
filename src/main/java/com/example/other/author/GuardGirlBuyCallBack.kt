/*
 * On a successful purchase, copies the first SKU's num into the girl's love info as guard expiry
 * days, then shows the guard state. A failed purchase is ignored.
 */
package com.example.other.author

import com.example.config.BillingRepository
import com.example.config.model.Girl
import com.example.config.model.SkuModel

internal class GuardGirlBuyCallBack(
    private val girl: Girl,
    private val guardList: ArrayList<SkuModel>?,
    private val fragment: AuthorFragment
) : BillingRepository.BuyCallBack {
    override fun buySuccess(price: Int) {
        val loveInfo = girl.loveInfo
        if (loveInfo != null) {
            // guardList must be non-null and non-empty here, or this throws.
            loveInfo.guardExpireDays = guardList!![0].num.toString()
        }
        fragment.showGuardGirl(girl)
    }

    override fun buyFailed(reason: String) {
    }
}
