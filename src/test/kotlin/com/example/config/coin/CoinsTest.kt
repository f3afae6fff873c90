package com.example.config.coin

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.ViewUtils
import com.example.config.coin.log.CoinLogActivity
import com.example.config.sevendaystask.SevenDaysTaskActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** Coins: the store and a purchase that the unpaid billing ends, the daily sign-in and the coin history, a newcomer task's reward. */
@RunWith(RobolectricTestRunner::class)
class CoinsTest : AppTest() {

    private fun popupTexts(): List<String> =
        (shadowOf(app).latestPopupWindow as PopupWindow?)?.contentView?.let { texts(it) }.orEmpty()

    /** The balance the backend keeps for this device. */
    @Test
    fun theStoreListsTheCoinPacksAndABuyEndsUnpaidWithNothingCredited() {
        CommonConfig.instance.fetchChatProducts(false)
        waitFor("the products") { !CommonConfig.instance.chatProducts?.coins.isNullOrEmpty() }
        CommonConfig.instance.pageIndex = 40
        val before = balance()

        val store = launch(AddActivity::class.java)
        val packs = store.findViewById<RecyclerView>(R.id.coin_list)
        waitFor("the coin packs") { packs.adapter?.itemCount == 2 }

        packs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("the purchase to fail") { popupTexts().isNotEmpty() }
        assertEquals(40, CommonConfig.instance.pageIndex)
        assertEquals(before, balance())
    }

    /** The day's reward shows in a popup that fades out 2 s later (at once under Robolectric's frames). */
    private fun rewardShown(): String? = (shadowOf(app).latestPopupWindow as PopupWindow?)
        ?.contentView?.findViewById<TextView>(R.id.coins_tv)?.text?.toString()

    @Test
    fun theDailySignInGivesTheDaysRewardWhichTheCoinHistoryShows() {
        val before = balance()
        val screen = launch(SevenDaysTaskActivity::class.java)
        ViewUtils.checkSignIn(screen)
        var dialog: DialogFragment? = null
        waitFor("the sign-in dialog") {
            dialog = screen.supportFragmentManager.findFragmentByTag("SignInDialogNew") as DialogFragment?
            dialog?.view != null
        }
        dialog!!.requireView().findViewById<View>(R.id.dialog_btn).performClick()

        waitFor("the reward") { rewardShown() == "+5 coins" }
        assertEquals("checked", api.getSignList(false).blockingFirst().todayStatus)
        assertEquals(before + 5, balance())

        launch(AddActivity::class.java).findViewById<View>(R.id.coin_record_img).performClick()
        val history = launch(CoinLogActivity::class.java, generateSequence { nextStarted() }.first { it.component?.className == CoinLogActivity::class.java.name })
        waitFor("the sign-in in the coin history") { row(history.window.decorView, "+5")?.let { "signIn" in texts(it) } == true }
    }

    @Test
    fun aFinishedNewcomerTaskIsClaimedForItsReward() {
        assertEquals(0, api.likeGirl("g1").blockingFirst().code)
        val before = balance()
        val screen = launch(SevenDaysTaskActivity::class.java)
        val tasks = screen.findViewById<ViewGroup>(R.id.task_ll)
        var row: View? = null
        waitFor("today's tasks") {
            row = tasks.findViewById<RecyclerView?>(R.id.task_list)?.let { list ->
                (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { v -> texts(v).any { "first_like" in it } }
            }
            row != null
        }
        row!!.performClick()

        waitFor("the reward") { "+5" in popupTexts() }
        val task = api.getTaskList().blockingFirst().newcomerTaskList!!.first { it.taskName == "first_like" }
        assertEquals("received", task.state)
        assertEquals(before + 5, balance())
    }
}
