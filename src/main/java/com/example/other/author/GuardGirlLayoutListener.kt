/*
 * Once a layout is ready, picks which popup to show on the author profile. A still-active guard
 * gets the girl popup; otherwise a purchase popup for the first available guard SKU is shown. The
 * class is a function of ConstraintLayout, so it can be passed as a callback. invoke delegates to
 * onLayoutReady, which ignores the layout and reads the activity, presenter girl, root view and
 * view from the fragment. A missing activity, girl, SKU or root view ends the call without showing
 * anything.
 */
package com.example.other.author

import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import app.popup.PopupDialogs
import com.example.config.ViewUtils
import com.example.config.VipStore
import com.example.config.model.Girl
import com.example.config.view.BuyGuardGirlPopup
import com.example.other.R

internal class GuardGirlLayoutListener(
    private val loveInfo: Girl.LoveInfo,
    private val fragment: AuthorFragment,
    private val girl: Girl
) : (ConstraintLayout) -> Unit {
    fun onLayoutReady(layout: ConstraintLayout) {
        // A guard that has not expired only shows the guard popup; otherwise a guard can be bought.
        val expireDays = loveInfo.guardExpireDays
        // guardExpireDays must be numeric. For example, "5" takes the renew path, while null, ""
        // or "0" fall through to the purchase popup.
        val shouldRenewGuard = !expireDays.isNullOrEmpty() && expireDays.toInt() > 0
        if (shouldRenewGuard) {
            val act = fragment.activity ?: return
            val currentGirl = fragment.presenter.girl ?: return
            PopupDialogs.createGirlPopup(
                act,
                GuardGirlDismissAction,
                GuardGirlCancelAction,
                null,
                currentGirl
            )?.show(fragment.rootView ?: return)
            return
        }

        val act = fragment.activity ?: return
        val currentGirl = fragment.presenter.girl ?: return
        val skuList = VipStore.getAvailableSkuList()
        // Only the first SKU is offered; a null or empty list ends the call.
        val guardSkuModel = skuList?.takeIf { it.isNotEmpty() }?.get(0) ?: return
        ViewUtils.createLoveLevelPopup(
            act,
            guardSkuModel,
            fragment.PAGE,
            "-1",
            GuardGirlBuyCallBack(girl, skuList, fragment),
            null,
            null,
            currentGirl,
            fragment.authorId,
            "profile",
            object : BuyGuardGirlPopup.LoveLevelClickListener {
                // A love-level click opens the same girl popup with empty callbacks. It reads the
                // activity and girl again at click time, because they may have changed since the
                // popup opened.
                override fun onClick() {
                    val popupActivity = fragment.activity ?: return
                    val popupGirl = fragment.presenter.girl ?: return
                    PopupDialogs.createGirlPopup(
                        popupActivity,
                        {},
                        {},
                        null,
                        popupGirl
                    )?.show(fragment.rootView ?: return)
                }
            }
        )?.showAtLocation(fragment.view!!.findViewById<ConstraintLayout>(R.id.level_ll), Gravity.CENTER, 0, 0)
    }

    override fun invoke(layout: ConstraintLayout) = onLayoutReady(layout)
}
