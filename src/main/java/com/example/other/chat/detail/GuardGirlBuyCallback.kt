/*
 * Guard purchase callback: on success it stores the first SKU's count as the guard expiry days and
 * shows the guard view.
 */
package com.example.other.chat.detail

import com.example.config.BillingRepository
import com.example.config.model.Girl
import com.example.config.model.SkuModel
import kotlin.jvm.internal.Ref

/**
 * 守护购买弹窗的购买回调
 */
internal class GuardGirlBuyCallback(
    private val girl: Girl,
    private val guardList: Ref.ObjectRef<ArrayList<SkuModel>?>,
    private val chatFragment: ChatFragment
) : BillingRepository.BuyCallBack {

    override fun buySuccess(result: Int) {
        // The result code is not checked; a null or empty list throws.
        girl.loveInfo?.guardExpireDays = guardList.element!![0].num.toString()
        chatFragment.showGuardGirl(girl)
    }

    override fun buyFailed(reason: String) {

    }
}
