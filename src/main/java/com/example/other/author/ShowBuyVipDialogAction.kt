/*
 * Opens the fragment's VIP and coins dialog for a given author id, labelled with the moments VIP
 * button string.
 */
package com.example.other.author

import com.example.cache.IconUrlCache
import com.example.config.config.VipFeatureKeys
import com.example.other.R

internal class ShowBuyVipDialogAction(
    private val fragment: AuthorFragment,
    private val authorId: String
) : Function0<Unit> {
    override fun invoke() {
        // A null fragment avatar becomes "-1" for both the cache call and the dialog.
        val avatar = fragment.authorAvator ?: "-1"
        IconUrlCache.getInstance().normalizeUrl(authorId, avatar)
        // Same argument layout as the init view action, with author_moments_vip_btn strings and
        // the constructor's id.
        fragment.showBuyVipAndCoins(
            0,
            0,
            fragment.resources.getString(R.string.author_moments_vip_btn),
            "",
            fragment.resources.getString(R.string.author_moments_vip_btn),
            "unlock_the_video",
            authorId.toString(),
            avatar,
            "",
            fragment.resources.getString(R.string.Buy_Vip_And_Coins_tv14),
            0,
            false,
            fragment.presenter!!.girl?.locale ?: "",
            null,
            VipFeatureKeys.unlockProfileSecret
        )
    }
}
