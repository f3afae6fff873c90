/*
 * Robolectric tests of the coin store (AddActivity), the coin history, the checkout (PayActivity),
 * its pay page and the seven-day task screen, run against the server that AppTest's api reaches.
 * Most tests open a screen, touch rows found by text or id, and use waitFor until the server or
 * the views catch up. They compare balance() before and after. checkout and choose chain a store
 * pack's tap, the other-payment choice and a pay method's coupon dialog. The screens opened on the
 * way are taken from the Intents nextStarted returns.
 */
package com.example.config.coin

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.UdidUtils
import com.example.config.coin.log.CoinLogActivity
import com.example.config.dialog.coupon.CouponDialogAdapter
import com.example.config.model.SkuModel
import com.example.config.sevendaystask.SevenDaysTaskActivity
import com.example.config.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.net.URL
import java.time.Duration

/**
 * Coins: the store shows the server's balance, packs and VIP levels, its Daily Check-in gives the day's reward, which the
 * coin history shows (empty before, it says so and offers Match), its refresh reloads the balance, a pack bought with another payment goes through the checkout and ends unpaid (Google Pay's
 * failure told, PayPal's pay page opened, a coupon cleared at the Wallet's leaves the pack's own price), a newcomer task's reward.
 */
@RunWith(RobolectricTestRunner::class)
class CoinsTest : AppTest() {

    /**
     * The texts of the newest PopupWindow's content, or an empty list when no popup has shown.
     */
    private fun popupTexts(): List<String> =
        (shadowOf(app).latestPopupWindow as PopupWindow?)?.contentView?.let { texts(it) }.orEmpty()

    /**
     * The first view with this id in any window, or null when no window has one.
     */
    private fun <T : View> inWindows(id: Int): T? = windows().firstNotNullOfOrNull { it.findViewById<T>(id) }

    @Test
    fun theStoreShowsTheServersBalanceAndPacksAndItsDailyCheckInGivesTheDaysRewardWhichTheCoinHistoryShows() {
        // The server's balance before anything is touched, so every later amount is measured from
        // here.
        val before = balance()
        val store = launch(AddActivity::class.java)
        val coins = store.findViewById<TextView>(R.id.coin_num)
        assertEquals("$before", coins.text.toString())
        // The server offers two coin packs, and both are listed.
        assertEquals(2, store.findViewById<RecyclerView>(R.id.coin_list).adapter?.itemCount)
        store.findViewById<View>(R.id.coin_record_img).performClick() // the history, empty before the first reward
        // Drains started Intents until one names CoinLogActivity; if none does, first throws and
        // the test fails.
        val empty = launch(CoinLogActivity::class.java, generateSequence { nextStarted() }.first { it.component?.className == CoinLogActivity::class.java.name })
        // Waits until the list stops refreshing, which shows its first load has come back.
        waitFor("the empty history loaded") { !empty.findViewById<PullLoadMoreRecyclerView>(R.id.pull_load_more_rv).isRefreshing }
        // Lets a frame lay the screen out, so drawn() sees real sizes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        assertTrue("its words drawn", empty.findViewById<View>(R.id.empty_tv).drawn())
        touch(empty.findViewById(R.id.match_btn))
        // The Match button closes the history instead of opening another screen.
        assertTrue("Match closes it", empty.isFinishing)

        row(store.findViewById(R.id.free_list), "Daily Check-in")!!.performClick()
        var dialog: DialogFragment? = null
        // The sign-in dialog is found by its fragment tag and is ready only once its view exists.
        waitFor("the sign-in dialog") {
            dialog = store.supportFragmentManager.findFragmentByTag("SignInDialogNew") as DialogFragment?
            dialog?.view != null
        }
        dialog!!.requireView().findViewById<View>(R.id.dialog_btn).performClick()

        // The reward popup must read "+5 coins", and the server balance must rise by the same 5.
        waitFor("the reward") { (shadowOf(app).latestPopupWindow as PopupWindow?)?.contentView?.findViewById<TextView>(R.id.coins_tv)?.text?.toString() == "+5 coins" }
        assertEquals(before + 5, balance())
        // The store's label follows the new balance without being reopened.
        waitFor("the new balance in the store") { coins.text.toString() == "${before + 5}" }

        Thread.sleep(500) // the record button takes one tap in 500 ms
        store.findViewById<View>(R.id.coin_record_img).performClick()
        val history = launch(CoinLogActivity::class.java, generateSequence { nextStarted() }.first { it.component?.className == CoinLogActivity::class.java.name })
        // The history now has a "+5" row naming signIn.
        waitFor("the sign-in in the coin history") { row(history.window.decorView, "+5")?.let { "signIn" in texts(it) } == true }
        // With a record present, the empty state and its Match button are gone.
        assertFalse("Match" in texts(history.window.decorView)) // the empty history's button
    }

    @Test
    fun theRefreshButtonShowsTheServersNewBalanceAndClosesItsLoading() {
        val store = launch(AddActivity::class.java)
        // Coins are added on the server after the store has loaded, so its label shows the old
        // balance until the refresh.
        api.updateNum(UdidUtils.udid, 7, 0, "increase", "", "test").blockingFirst()
        store.findViewById<View>(R.id.refresh).performClick()
        // Both must hold at once: the label equals the server balance, and no window shows
        // "Loading…" any longer.
        waitFor("the new balance, the loading closed") {
            store.findViewById<TextView>(R.id.coin_num).text.toString() == "${balance()}" && windows().none { "Loading…" in texts(it) }
        }
    }

    /** The store's pack at [position], paid another way: its checkout. Both packs show at once on the phone's screen. */
    private fun checkout(position: Int): PayActivity {
        val packs = launch(AddActivity::class.java).findViewById<RecyclerView>(R.id.coin_list)
        // A frame lays the pack list out before its rows are checked as drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // findViewHolderForAdapterPosition gives null for a row that is not bound, which fails the
        // assert below.
        val rows = (0..1).map { packs.findViewHolderForAdapterPosition(it)?.itemView }
        assertTrue("both packs on the screen", rows.all { it?.drawn() == true })
        touch(rows[position]!!)
        // The pay choice is found in any window, since it is not part of the store's own layout.
        waitFor("the pay choice") { inWindows<View>(R.id.other_pay_tv) != null }
        inWindows<View>(R.id.other_pay_tv)!!.performClick()
        // The checkout is launched from the Intent the other-payment tap started.
        return launch(PayActivity::class.java, generateSequence { nextStarted() }.first { it.component?.className == PayActivity::class.java.name })
    }

    /** Touches the checkout's pay method [type] where it is drawn (every method shows at once) and waits for the coupons it offers. */
    private fun PayActivity.choose(type: String): DialogFragment {
        val methods = findViewById<RecyclerView>(R.id.pay_list)
        // The row of this method type in the adapter's list, so the method is chosen by type and
        // not by its place.
        val row = (methods.adapter as PayTypeAdapter).data.indexOfFirst { it.type == type }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val view = methods.findViewHolderForAdapterPosition(row)?.itemView
        assertTrue("the $type row on the screen", view?.drawn() == true)
        touch(view!!)
        var coupons: DialogFragment? = null
        // Ready only once the dialog's view lists both the "10% off" and the "$1 off" coupon.
        waitFor("the coupon list") {
            coupons = supportFragmentManager.findFragmentByTag("CouponBottomDialog") as DialogFragment?
            coupons?.view?.let { "10% off" in texts(it) && "$1 off" in texts(it) } == true
        }
        return coupons!!
    }

    @Test
    fun aPackPaidAnotherWayOpensTheCheckoutWithItsMethodsAndCouponsAndEndsUnpaid() {
        val before = balance()
        val checkout = checkout(0)
        // Pack 0 reaches the checkout as the SkuModel with goodsId coins_100.
        assertEquals("coins_100", (checkout.intent.getSerializableExtra(PayActivity.PARAMS) as SkuModel).goodsId)
        val methods = checkout.findViewById<RecyclerView>(R.id.pay_list)
        // The three methods are compared as a set, so their order on screen does not matter.
        assertEquals(setOf("gp", "pp", "wallet"), (methods.adapter as PayTypeAdapter).data.map { it.type }.toSet())
        // One coupon fits this pack before any method is chosen.
        waitFor("the coupons that fit") { checkout.findViewById<TextView>(R.id.tv_coupon_price).text.toString() == "1 coupons" }

        // The coupon dialog is dismissed without a confirm, so no coupon is applied.
        checkout.choose("gp").dismiss()
        checkout.findViewById<View>(R.id.pay_btn).performClick()
        // The failure popup's text and its "Payment failed" title must both be shown, and the
        // balance must not move.
        waitFor("the purchase to fail") { popupTexts().any { "payment is not completed" in it } }
        assertTrue("Payment failed" in popupTexts())
        assertEquals(before, balance())
    }

    @Test
    fun aPackPaidByPayPalWithItsCouponOpensItsPayPageAndEndsUnpaid() {
        val before = balance()
        val checkout = checkout(1)
        checkout.choose("pp").requireView().findViewById<View>(R.id.tv_dialog_confirm).performClick() // $1 off, the best, is chosen
        val pay = checkout.findViewById<TextView>(R.id.pay_btn)
        // $1 off the pack's $4.99 gives $3.99, and the button shows both prices.
        waitFor("the price less the coupon") { pay.text.toString() == "Pay\t\t\$4.99\t\t->\t\t\$3.99" }
        pay.performClick()

        var page: Intent? = null
        // Keeps draining started Intents until the PayWebActivity one arrives.
        waitFor("the pay page") { page = generateSequence { nextStarted() }.firstOrNull { it.component?.className == PayWebActivity::class.java.name }; page != null }
        val url = page!!.getStringExtra(PayWebActivity.URL)!!
        val web = launch(PayWebActivity::class.java, page!!)
        // The web view loads exactly the URL that came in the Intent.
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Fetches the pay page itself; it must price 600 coins at $3.99, the discounted amount.
        assertTrue("600 coins: \$3.99" in URL(url).readText())
        assertEquals(before, balance())
    }

    @Test
    fun aCouponClearedAtTheWalletCheckoutLeavesThePackAtItsOwnPrice() {
        val checkout = checkout(1)
        val coupons = checkout.choose("wallet").requireView()
        coupons.findViewById<RecyclerView>(R.id.rv_coupon_dialog_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 10% off, chosen, is cleared
        // Confirms with no coupon chosen.
        coupons.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        // The coupon label is empty once the cleared choice is applied.
        waitFor("no coupon") { checkout.findViewById<TextView>(R.id.tv_coupon_price).text.isEmpty() }
        val pay = checkout.findViewById<TextView>(R.id.pay_btn)
        // Without a coupon, the button shows only the pack's own $4.99, with no arrow and no
        // second price.
        assertEquals("Pay\t\t\$4.99", pay.text.toString())
        pay.performClick()
        // The pay page URL carries the undiscounted price.
        assertTrue("price=4.99&" in generateSequence { nextStarted() }.first { it.component?.className == PayWebActivity::class.java.name }.getStringExtra(PayWebActivity.URL)!!)
    }

    @Test
    fun aCouponClearedAtTheWalletCheckoutStaysClearedWhenTheCouponsOpenAgain() {
        val checkout = checkout(1)
        val coupons = checkout.choose("wallet").requireView()
        // The coupon rows; the adapter's selectPosition shows which coupon is chosen now.
        val rows = coupons.findViewById<RecyclerView>(R.id.rv_coupon_dialog_list)
        // 10% off, chosen unless an earlier checkout of this run cleared it, is cleared
        if ((rows.adapter as CouponDialogAdapter).selectPosition == 0) rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Confirms the cleared choice.
        coupons.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        waitFor("no coupon") { checkout.findViewById<TextView>(R.id.tv_coupon_price).text.isEmpty() }
        Thread.sleep(500) // the method row takes one tap in 500 ms
        // Reopens the wallet's coupons and confirms without touching a row.
        checkout.choose("wallet").requireView().findViewById<View>(R.id.tv_dialog_confirm).performClick()
        // Runs every task posted to the main thread, so the checks below see the dialog's result.
        shadowOf(Looper.getMainLooper()).idle()
        // The coupon stays cleared, and the price stays at $4.99.
        assertEquals("", checkout.findViewById<TextView>(R.id.tv_coupon_price).text.toString())
        assertEquals("Pay\t\t\$4.99", checkout.findViewById<TextView>(R.id.pay_btn).text.toString())
    }

    @Test
    fun backInTheStoreAfterThePhoneTurnsAsksToStayAsBefore() {
        loadConfigThroughTheGuide()
        // Set to 0 before the store opens.
        CommonConfig.instance.lastContinuePayTime = 0L
        val store = Robolectric.buildActivity(AddActivity::class.java).setup().recreate().get() // turned: made anew from its saved state
        // A down and then an up event make one full press of Back.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) store.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        waitFor("the continue-pay prompt") { windows().any { "Your offer is still waiting. Are you sure to leave?" in texts(it) } }
        // The prompt holds the store open instead of letting Back close it.
        assertFalse(store.isFinishing)
    }

    @Test
    fun eachVipTabOffersItsOwnLevel() {
        val store = launch(AddActivity::class.java)
        store.findViewById<View>(R.id.vip_unlimited_cl).performClick()
        // The tab's button names that level's price and term.
        assertEquals("Subscribe for $24.99 / 3 months", store.findViewById<TextView>(R.id.buy_btn).text.toString())
        store.findViewById<View>(R.id.buy_btn).performClick()
        waitFor("the pay choice") { inWindows<View>(R.id.other_pay_tv) != null }
        // The pay choice names the same level: 90 days at 24.99.
        assertTrue(windows().any { "VIP 90 days 24.99" in texts(it) })
    }

    @Test
    fun aFinishedNewcomerTaskIsClaimedForItsReward() {
        // One like on the server first, so the Like task is already complete when the screen
        // opens.
        assertEquals(0, api.likeGirl("g1").blockingFirst().code)
        val before = balance()
        val screen = launch(SevenDaysTaskActivity::class.java)
        val tasks = screen.findViewById<ViewGroup>(R.id.task_ll)
        var row: View? = null
        // The row reads "Like (1/1)", one like out of the one the task needs.
        waitFor("today's tasks") { row = row(tasks, "Like (1/1)"); row != null }
        // A height above 0 shows the background was laid out.
        assertTrue("the background drawn", screen.findViewById<View>(R.id.task_bg).height > 0)
        touch(row!!)
        assertTrue("its name drawn whole", row!!.findViewById<View>(R.id.item_desc).drawn())
        // The row must span the whole window's width.
        assertEquals("the row as wide as the page", screen.window.decorView.width, row!!.width)

        waitFor("the reward") { "+5" in popupTexts() }
        // The server marks the task as received, and the balance rises by its 5 coins.
        val task = api.getTaskList().blockingFirst().newcomerTaskList!!.first { it.taskName == "Like" }
        assertEquals("received", task.state)
        assertEquals(before + 5, balance())
        // The screen's coin label follows the new balance.
        waitFor("the new balance on the screen") { screen.findViewById<TextView>(R.id.coins_tv).text.toString() == "${before + 5}" }
        Thread.sleep(500) // the row takes one tap in 500 ms
        touch(row!!) // a received task's row does nothing
        // The button reads Done, and a second touch gives no more coins.
        assertEquals("Done", row!!.findViewById<TextView>(R.id.item_btn).text.toString())
        assertEquals(before + 5, balance())
    }
}
