/*
 * Robolectric tests of the coin-pack popup that a paid WhatsApp unlock opens.
 * coinPacksOfHerWhatsApp opens a profile, taps the priced WhatsApp button and returns the popup's
 * RecyclerView once it holds two packs, and each test then taps a pack. The first test checks that
 * a failed buy leaves the balance unchanged and that a back press asks the user to stay. The
 * second replaces CommonConfig's products after the popup has opened and checks that a tap posts
 * the refreshed SkuModel on RxBus.
 */
package com.example.config.view

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.model.Girl
import com.example.config.model.SkuModel
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** The "buy coins" popup of a paid action, on the products the app loads at its start: it lists the packs, a buy ends unpaid, and a back press asks to stay. */
@RunWith(RobolectricTestRunner::class)
class BuyPopupTest : AppTest() {

    /** Her profile, whose WhatsApp at a price opens the popup: its coin packs, once both show. */
    private fun coinPacksOfHerWhatsApp(): RecyclerView {
        val girl = Girl().apply { authorId = "g1"; udid = "g1"; type = "chatGirl" }
        val profile = launch(
            AuthorDetailActivity::class.java,
            Intent(app, AuthorDetailActivity::class.java).putExtra(AuthorFragment.ARG_AUTHOR_ID, "g1")
                .putExtra(AuthorFragment.ARG_AUTHOR_UDID, "g1").putExtra(AuthorFragment.ARG_AUTHOR_TYPE, "chatGirl")
                .putExtra(AuthorFragment.ARG_DATA, girl)
        )
        // This id comes from the other module's R, unlike the popup ids used below.
        val whatsapp = profile.findViewById<View>(com.example.other.R.id.whatapp_need_coin)
        waitFor("her WhatsApp at a price") { whatsapp.visibility == View.VISIBLE }
        whatsapp.performClick()

        var packs: RecyclerView? = null
        waitFor("the coin packs") {
            // The popup lives in its own window, so every window is searched, and polling goes on
            // until the list holds two packs.
            packs = windows().firstNotNullOfOrNull { it.findViewById<RecyclerView>(R.id.coin_list_pop) }
            packs?.adapter?.itemCount == 2
        }
        return packs!!
    }

    @Test
    fun herWhatsAppOffersTheCoinPacksABuyEndsUnpaidAndBackAsksToStay() {
        loadConfigThroughTheGuide()
        // Clearing the last continue-pay time lets the stay prompt show on the back press below.
        CommonConfig.instance.lastContinuePayTime = 0L
        val before = balance()
        val packs = coinPacksOfHerWhatsApp()
        touch(packs.findViewHolderForAdapterPosition(0)!!.itemView)
        waitFor("the purchase to fail") { shadowOf(app).latestPopupWindow?.contentView?.let { "Try again" in texts(it) } == true }
        assertEquals(before, balance())
        // CommonConfig's pageIndex, which the WhatsApp test also compares with balance(), must
        // still equal the starting balance.
        assertEquals(before, CommonConfig.instance.pageIndex.toLong())

        // The back press goes to the newest window that holds a buy button.
        val popup = windows().last { it.findViewById<View?>(R.id.buy_btn) != null }
        // Sends down, then up, as a real back key does.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) popup.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        waitFor("the continue-pay prompt") { windows().any { "Your offer is still waiting. Are you sure to leave?" in texts(it) } }
    }

    @Test
    fun aPackTappedAfterTheProductsRefreshIsTheRefreshedPack() {
        loadConfigThroughTheGuide()
        val packs = coinPacksOfHerWhatsApp()
        val loaded = CommonConfig.instance.chatProducts
        CommonConfig.instance.fetchChatProducts(false) // as a purchase the server reports in a call refreshes them
        // The wait is on identity, so the check below proves that new objects replaced the list
        // the popup was built from.
        waitFor("the refreshed products") { CommonConfig.instance.chatProducts !== loaded }
        val chosen = object {
            var pack: SkuModel? = null

            // TRAMPOLINE runs the handler on the posting thread, so pack is already set when touch
            // returns.
            @Subscribe(tags = [Tag("BUY_COINS_SELECT_ITEM")], thread = EventThread.TRAMPOLINE)
            fun select(sku: SkuModel) { pack = sku }
        }
        RxBus.get().register(chosen)
        touch(packs.findViewHolderForAdapterPosition(1)!!.itemView)
        // Unregistered right after the tap, so later posts on this tag do not reach this object.
        RxBus.get().unregister(chosen)
        // assertSame requires the tapped row to hand over the refreshed second product itself, not
        // an equal copy from the old list.
        assertSame(CommonConfig.instance.chatProducts!!.coins!![1], chosen.pack)
    }
}
