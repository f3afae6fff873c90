package com.example.config.view

import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.R
import lover.heart.date.sweet.sweetdate.profile.BlockedListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** The "buy coins" popup of a paid action: it lists the packs, and a buy ends unpaid with nothing credited. */
@RunWith(RobolectricTestRunner::class)
class BuyPopupTest : AppTest() {

    @Test
    fun theCoinPopupListsThePacksAndABuyEndsUnpaid() {
        CommonConfig.instance.fetchChatProducts(false)
        waitFor("the products") { !CommonConfig.instance.chatProducts?.coins.isNullOrEmpty() }
        CommonConfig.instance.pageIndex = 40
        val before = balance()
        val screen = launch(BlockedListActivity::class.java)

        screen.showBuyVipAndCoins(1, 0, "", "", "", "chat", "", "", "", "", 0, PopupWindow.OnDismissListener {})
        val popup = screen.buyPopup!!
        var packs: RecyclerView? = null
        waitFor("the coin packs") {
            packs = popup.contentView.findViewById(R.id.coin_list_pop)
            packs?.adapter?.itemCount == 2
        }
        packs!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        waitFor("the purchase to fail") { shadowOf(app).latestPopupWindow?.contentView?.let { "Try again" in texts(it) } == true }
        assertEquals(40, CommonConfig.instance.pageIndex)
        assertEquals(before, balance())
    }
}
