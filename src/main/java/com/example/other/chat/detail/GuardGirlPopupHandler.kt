/*
 * Chooses between two popups when invoked. If the love info holds a positive guard expiry count,
 * it shows a girl popup with no-op actions on the fragment's root view. Otherwise it reads the
 * available SKU list and, when that list is non-empty, shows a love-level purchase popup for the
 * first SKU, centred on the level_ll view. A click inside that purchase popup opens another girl
 * popup. Each path does nothing when the activity, the girl or the SKU list is missing.
 */
package com.example.other.chat.detail

import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import app.popup.PopupDialogs
import com.example.config.VipSkuHelper
import com.example.config.ViewUtils
import com.example.config.model.Girl
import com.example.config.model.SkuModel
import com.example.config.view.BuyGuardGirlPopup
import com.example.other.R
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

/**
 * Holds the love info that picks the case, the fragment that supplies the activity, root view,
 * page and author id, and the nullable girl shown in either popup.
 */
class GuardGirlPopupHandler(
    private val info: Girl.LoveInfo,
    private val fragment: ChatFragment,
    private val girl: Girl?
) : (ConstraintLayout) -> Unit {

    /**
     * The layout is passed on, but showGuardPopup never reads it.
     */
    override fun invoke(layout: ConstraintLayout) {
        showGuardPopup(layout)
    }

    fun showGuardPopup(layout: ConstraintLayout) {
        // Case 1: already has guard - show guard details popup
        if (!info.guardExpireDays.isNullOrEmpty() && info.guardExpireDays!!.toInt() > 0) {
            // pop stays null when the activity or girl is missing, and the method still returns
            // here, so no purchase popup is tried.
            var pop: QMUIPopup? = null
            fragment.activity?.let { activity ->
                girl?.let { girlModel ->
                    pop = PopupDialogs.createGirlPopup(
                        activity,
                        NoOpActionU,
                        NoOpActionX,
                        girl = girlModel
                    )
                }
            }
            fragment.rootView?.let { rootView ->
                pop?.show(rootView)
            }
            return
        }

        // Case 2: no guard yet - show purchase popup
        fragment.activity?.let { activity ->
            girl?.let { girlModel ->
                val skuList = Ref.ObjectRef<ArrayList<SkuModel>?>()
                // The same holder is handed to the buy callback below, so both share whatever list
                // it holds.
                skuList.element = VipSkuHelper.getAvailableSkuList()
                if (!skuList.element.isNullOrEmpty()) {
                    // Only the first available SKU is offered in the popup.
                    val sku = skuList.element!![0]
                    val buyCallback = GuardGirlBuyCallback(girlModel, skuList, fragment)
                    val popup = ViewUtils.createLoveLevelPopup(
                        activity,
                        sku,
                        fragment.PAGE,
                        "-1",
                        buyCallback,
                        girl = girlModel,
                        authorId = fragment.authorId,
                        sourceChannel = "message_detail",
                        loveLevelOnClickListener = object : BuyGuardGirlPopup.LoveLevelClickListener {
                            // Builds a fresh girl popup on each click, using a different no-op
                            // action from Case 1.
                            override fun onClick() {
                                var closePop: QMUIPopup? = null
                                fragment.activity?.let { act ->
                                    girl?.let { g ->
                                        closePop = PopupDialogs.createGirlPopup(act, NoOpActionW, NoOpActionX, girl = g)
                                    }
                                }
                                fragment.rootView?.let { rv ->
                                    closePop?.show(rv)
                                }
                            }
                        })
                    // Requires the fragment's view to exist, because level_ll is looked up there
                    // as the anchor; the popup is centred with zero offset.
                    popup?.showAtLocation(
                        fragment.view!!.findViewById<ConstraintLayout>(R.id.level_ll),
                        Gravity.CENTER, 0, 0
                    )
                }
            }
        }
    }
}
