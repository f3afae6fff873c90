package com.example.other.author

import com.example.cache.IconUrlCache
import com.example.config.config.VipFeatureKeys
import com.example.other.R

/**
 * The buy action of the count-down offer on the private-video tip: opens the VIP sheet for this
 * author's private videos, as the tip does when there is no count-down offer.
 */
internal class PrivateTipBuyCallback(private val fragment: AuthorFragment) : () -> Unit {
    override fun invoke() {
        val girl = fragment.presenter.girl
        val authorId = girl?.authorId ?: "-1"
        val url = girl?.avatarList?.getOrNull(0)?.url ?: "-1"
        IconUrlCache.getInstance().normalizeUrl(authorId, url)
        fragment.showBuyVipAndCoins(
            0, 0,
            fragment.resources.getString(R.string.Buy_Vip_And_Coins_tv13), "",
            fragment.resources.getString(R.string.Buy_Vip_And_Coins_tv13),
            "unlock_the_video", authorId, url, "",
            fragment.resources.getString(R.string.Buy_Vip_And_Coins_tv14), 0,
            author_country = girl?.locale ?: "",
            privilegeType = VipFeatureKeys.privateVideo
        )
    }
}
