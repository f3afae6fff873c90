/*
 * When invoked, opens the fragment's VIP and coins dialog for the presenter's current girl. It
 * uses the unlock strings and the unlockProfileSecret feature key.
 */
package com.example.other.author

import com.example.cache.IconUrlCache
import com.example.config.config.VipFeatureKeys
import com.example.other.R

internal class InitViewShowBuyVipDialogAction(private val fragment: AuthorFragment) : Function0<Unit> {
    override fun invoke() {
        // Falls back to "-1" when the girl or her id is null; the presenter itself must be
        // non-null.
        val authorIdText = fragment.presenter!!.girl?.authorId?.toString() ?: "-1"
        // Takes only the first avatar's URL; with no girl, no list or an empty list it becomes
        // "-1".
        val avatarUrl = fragment.presenter!!.girl?.avatarList?.getOrNull(0)?.url ?: "-1"
        IconUrlCache.getInstance().normalizeUrl(
            fragment.presenter!!.girl?.authorId ?: "-1",
            avatarUrl
        )
        // The author id text and avatar URL computed above are passed positionally, with the
        // girl's locale or an empty string.
        fragment.showBuyVipAndCoins(
            0,
            0,
            fragment.resources.getString(R.string.Buy_Vip_And_Coins_tv13),
            "",
            fragment.resources.getString(R.string.Buy_Vip_And_Coins_tv13),
            "unlock_the_video",
            authorIdText,
            avatarUrl,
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
