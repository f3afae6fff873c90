/*
 * Gift click listener whose callback ignores every gift it receives.
 */
package com.example.other.author

import com.example.config.model.gift.GiftInfo

internal class EmptyGiftClickListener : AuthorGiftAdapter.OnGiftClickListener {
    override fun onGiftClick(gift: GiftInfo.GiftInfoBean.GiftInfoListBean) {

    }
}
