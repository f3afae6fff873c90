/*
 * Robolectric tests of a girl's profile and of the app's lists, driven through AppTest helpers.
 * Most tests first set up backend state through api calls (likes, gifts, calls, cards), then
 * launch a screen and poll with waitFor until its views match. Where a tap starts another screen,
 * the tests drain started intents with nextStarted until the wanted class appears and then launch
 * that intent themselves. A few tests change shared state in CommonConfig (continue-pay time,
 * balance, VIP expiry), and the VIP test resets its change at the end.
 */
package com.example.other

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import com.brasabex.video.live.live.LiveActivity
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.example.config.CommonConfig
import com.example.config.UdidUtils
import com.example.config.config.LikeTabKeys
import com.example.config.config.PropMessages
import com.example.config.dialog.gift.GiftPanTabDialog
import com.example.config.giftwall.GiftWallActivity
import com.example.config.model.Girl
import com.example.other.PrivacySetting.PrivacySettingActivity
import com.example.other.author.AuthorDetailActivity
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.newplay.play.PlayActivityNew
import com.example.other.relation.RelationListActivity
import lover.heart.date.sweet.sweetdate.backpack.AllBackPackActivity
import lover.heart.date.sweet.sweetdate.backpack.AllBackPackFragment
import lover.heart.date.sweet.sweetdate.backpack.calls.FreeOrDiscountActivity
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTest
import java.time.Duration

/**
 * A girl's profile with her media (a video opens her video page, where gifts sent are reported sent), gifts, moments, WhatsApp and the follow button
 * (followed when Meet opens her again), a profile opened from the gift wall, and the lists: girls I like, who likes me (behind the VIP offer for others),
 * relations, call history, privacy, backpack (a free call card starts a call with it).
 */
@RunWith(RobolectricTestRunner::class)
class ProfileAndListsTest : AppTest() {

    /**
     * Returns the udids of the first 20 entries of my likes on the backend; the follow and
     * empty-list tests poll it.
     */
    private fun liked() = api.getILike(0, 20).blockingFirst().itemList.map { it.udid }

    /**
     * Returns the status of the first privacy entry of this type; first throws if the backend has
     * none, which fails the test.
     */
    private fun privacy(type: String) = api.privacyList.blockingFirst().itemList!!.first { it.type == type }.status

    /**
     * Opens a profile as the app does: the same id serves as author id and udid, and a Girl
     * carries the name.
     */
    private fun openProfile(id: String, name: String) = launch(
        AuthorDetailActivity::class.java,
        Intent(app, AuthorDetailActivity::class.java)
            .putExtra(AuthorFragment.ARG_AUTHOR_ID, id)
            .putExtra(AuthorFragment.ARG_AUTHOR_UDID, id)
            .putExtra(AuthorFragment.ARG_AUTHOR_TYPE, "chatGirl")
            .putExtra(AuthorFragment.ARG_DATA, Girl().apply { authorId = id; udid = id; nickname = name; type = "chatGirl" })
    )

    @Test
    fun aProfileShowsHerMediaGiftsAndMomentsAndHerVideoPagesGiftsAreReportedSent() {
        // Two gifts are sent to g1 first, which her profile must then show as "× 2".
        api.playGame(1, 2, "g1").blockingFirst()
        loadConfigThroughTheGuide() // the gifts
        val profile = openProfile("g1", "Anna")
        // Each part of the profile is waited for on its own before the first video's thumb is
        // tapped.
        waitFor("her videos") { (profile.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount ?: 0) > 0 }
        waitFor("the gifts she received") { "× 2" in texts(profile.findViewById<View>(R.id.gift_list)) }
        waitFor("her moments") { profile.findViewById<RecyclerView?>(R.id.moments_list)?.adapter?.itemCount == 1 }
        touch(profile.findViewById<RecyclerView>(R.id.list).getChildAt(0).findViewById(R.id.thumb))
        // Started intents are drained until the video page's intent, skipping any others the
        // profile started.
        val video = generateSequence { nextStarted() }.first { it.component?.className == PlayActivityNew::class.java.name }
        val page = launch(PlayActivityNew::class.java, video)
        waitFor("her video page") { page.findViewById<View?>(R.id.player_new)?.visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // laid out
        val screen = page.findViewById<View>(android.R.id.content)
        val player = page.findViewById<View>(R.id.player_new)
        val picture = player.findViewById<View>(R.id.thumbImage) // her picture fills the player, the player the screen
        assertEquals(listOf(screen.width, screen.height), listOf(player.width, player.height))
        assertEquals(listOf(player.width, player.height), listOf(picture.width, picture.height))
        repeat(2) { // a gift closes the panel; the next is chosen from it shown again
            var rose: View? = null
            waitFor("the gift panel") { // tapped until it opens: the gift button drops taps within its debounce
                val panel = page.supportFragmentManager.fragments.filterIsInstance<GiftPanTabDialog>().firstOrNull()
                // Clicks only while no panel is attached, so an opening panel is not requested
                // again; a dropped tap is retried on the next poll.
                if (panel == null) page.findViewById<View>(R.id.iv_gift_box).performClick()
                rose = panel?.view?.let { row(it, "Rose") }
                rose != null
            }
            // Cleared each round, so the previous gift's toast cannot satisfy the wait below.
            ShadowToast.reset()
            rose!!.performClick()
            // Waiting for either toast lets a failure end the wait at once, and the next line then
            // rejects it.
            waitFor("the gift's answer") { ShadowToast.showedToast("Send gift succeed") || ShadowToast.showedToast("Send gift failed") }
            assertFalse(ShadowToast.showedToast("Send gift failed"))
        }
    }

    @Test
    fun aGirlFollowedOnHerProfileIsShownFollowedWhenItOpensAgainFromMeetAndIsUnfollowedThere() {
        val home = launch(HomePageActivity::class.java)
        tap("Meet")
        val tabs = home.findViewById<ViewPager>(R.id.view_pager)
        // Finds the Meet pager's page that holds the recommend tab, then the hot list on the first
        // page of its inner pager.
        val hot = (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { it.findViewById<View?>(R.id.recommend_tab) != null }
            .findViewById<ViewPager>(R.id.viewpager).getChildAt(0).findViewById<RecyclerView>(R.id.recommend_rv)
        // Each call reaches her profile afresh from her card, so every check reads the follow
        // state as a newly opened profile shows it.
        fun follow(): TextView { // her profile from her card, once it has loaded her: its follow button
            Thread.sleep(500) // the card drops a tap within 500 ms (real time) of the last
            touch(scrollTo(hot, "Dana"))
            val profile = launch(AuthorDetailActivity::class.java,
                generateSequence { nextStarted() }.first { it.component?.className == AuthorDetailActivity::class.java.name })
            waitFor("her videos") { (profile.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount ?: 0) > 0 }
            return profile.findViewById(R.id.like)
        }
        // At first her button reads "Follow", and tapping it follows her.
        follow().let { assertEquals("Follow", it.text.toString()); touch(it) }
        waitFor("the follow to reach the backend") { "g4" in liked() }
        follow().let { assertEquals("I like", it.text.toString()); touch(it) }
        waitFor("the unfollow to reach the backend") { "g4" !in liked() }
        // A third opening must show her unfollowed again.
        assertEquals("Follow", follow().text.toString())
    }

    @Test
    fun herWhatsAppIsUnlockedForTheServersPriceAndShown() {
        loadConfigThroughTheGuide()
        CommonConfig.instance.lastContinuePayTime = 0L // a popup closed by hand may ask her to stay
        // The price expected comes from the server config, not from a fixed number.
        val price = api.fetchConfig().blockingFirst().whatsAppCoins!!
        api.updateNum(UdidUtils.udid, 300, 0, "increase", "", "test").blockingFirst()
        val before = balance()
        CommonConfig.instance.loadCoinBalance() // the app reads the topped-up balance itself, as after a reward
        val profile = openProfile("g3", "Chloe")
        waitFor("the unlock button and the new balance") {
            // Waits for the button and for the app's pageIndex to catch up with the new balance,
            // so the price is charged from a known sum.
            profile.findViewById<View>(R.id.whatapp_need_coin).isShown && CommonConfig.instance.pageIndex.toLong() == before
        }
        touch(profile.findViewById(R.id.whatapp_need_coin))
        waitFor("the unlock offer") { windows().any { it.findViewById<View?>(R.id.buy_btn) != null } }
        val unlock = windows().last { it.findViewById<View?>(R.id.buy_btn) != null }.findViewById<TextView>(R.id.buy_btn)
        assertEquals("Unlock her WhatsApp for $price coins", unlock.text.toString())
        unlock.performClick()

        waitFor("her number") { profile.findViewById<TextView>(R.id.whatapp_account).text.toString() == "+000 0003" }
        // The balance must drop by exactly the price; for example, 350 before and a price of 50
        // leaves 300.
        waitFor("its price") { balance() == before - price }
        // Neither the buy popup nor the stay prompt may remain once she is unlocked.
        assertTrue(windows().none { it.findViewById<View?>(R.id.buy_btn) != null || "Your offer is still waiting. Are you sure to leave?" in texts(it) })

        Thread.sleep(500) // the coin's tap debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // her number laid out
        val coin = profile.findViewById<View>(R.id.whatapp_need_coin) // a tap where it lies reaches her number
        val at = IntArray(2).also { coin.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // The touch goes through the decor view at the button's last pixel in window
            // coordinates, at[0] + width - 1, so whichever view is drawn there receives it, as it
            // would from a finger.
            profile.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + coin.width - 1f, at[1] + coin.height - 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // No buy popup appears within 600 ms, so the paid unlock is not offered again.
        assertTrue(windows().none { it.findViewById<View?>(R.id.buy_btn) != null })
    }

    @Test
    fun aFreeCallCardInTheBackpackCountsDownAndStartsACallWithIt() {
        // Gives this user a free call card before the backpack opens.
        assertEquals(0, api.getFreeCard().blockingFirst().code)
        val backpack = launch(
            AllBackPackActivity::class.java,
            Intent(app, AllBackPackActivity::class.java).putExtra(AllBackPackFragment.ACTIVITYTYPE, PropMessages.BackPack)
        )
        var card: View? = null
        waitFor("the card counting down") {
            card = row(backpack.window.decorView, "Free call")
            // A time that is non-empty and not 00:00:00 shows that the card's countdown is
            // running.
            card?.findViewById<TextView>(R.id.content)?.text?.let { it.isNotEmpty() && "00:00:00" !in it } == true
        }
        card!!.findViewById<View>(R.id.btn).performClick()
        val girls = launch(FreeOrDiscountActivity::class.java, generateSequence { nextStarted() }
            .first { it.component?.className == FreeOrDiscountActivity::class.java.name })
        waitFor("the girls to call with it") { girls.findViewById<View?>(R.id.start_tv) != null }
        tap("Start")
        touch(windows().last { it.findViewById<View?>(R.id.price) != null }.findViewById(R.id.ok)) // "Video call"
        val call = generateSequence { nextStarted() }.first { it.component?.className == LiveActivity::class.java.name }
        // The call must carry the id of the first backpack card; -1 is returned when the extra is
        // missing, so a missing id fails the check.
        assertEquals(api.getMyBackpack().blockingFirst().allCardList!!.first()!!.id, call.getIntExtra(LiveActivity.KEY_CARD_ID, -1))
        touch(backpack.findViewById(R.id.invalid)) // the used and expired cards
        val history = launch(AllBackPackActivity::class.java, generateSequence { nextStarted() }
            .first { it.component?.className == AllBackPackActivity::class.java.name })
        // The next AllBackPackActivity started is the history screen, which must show the expired
        // cards' tab.
        assertTrue("Expired cards" in texts(history.window.decorView))
    }

    @Test
    fun theUsedAndExpiredCardsOpenOnTheBackpackTabSwipedTo() {
        val backpack = launch(
            AllBackPackActivity::class.java,
            Intent(app, AllBackPackActivity::class.java).putExtra(AllBackPackFragment.ACTIVITYTYPE, PropMessages.BackPack)
        )
        val pager = backpack.findViewById<ViewPager2>(R.id.back_pack_pager)
        waitFor("the tabs") { (pager.adapter?.itemCount ?: 0) > 1 }
        pager.beginFakeDrag() // a finger's swipe to the next tab, "Free call"
        // Pulls left by 60% of the width, past half, so the pager settles on the next tab instead
        // of springing back.
        pager.fakeDragBy(-pager.width * 0.6f)
        pager.endFakeDrag()
        // One second of clock time lets the settle animation finish before currentItem is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, pager.currentItem)

        touch(backpack.findViewById(R.id.invalid))
        val history = launch(AllBackPackActivity::class.java, generateSequence { nextStarted() }
            .first { it.component?.className == AllBackPackActivity::class.java.name })
        val historyPager = history.findViewById<ViewPager2>(R.id.back_pack_pager)
        waitFor("the used and expired cards' tabs") { (historyPager.adapter?.itemCount ?: 0) > 1 }
        // The history must open on the same tab index, 1, that the backpack was swiped to.
        assertEquals(1, historyPager.currentItem)
    }

    @Test
    fun theLikedGirlsShowInMyLikesAndMyRelationsWhichOpenHerChat() {
        // Both likes are made on the backend, so both lists must load them from there.
        listOf("g1", "g3").forEach { assertEquals(0, api.likeGirl(it).blockingFirst().code) }

        val likes = launch(LikeActivity::class.java, Intent(app, LikeActivity::class.java).putExtra("pageType", LikeTabKeys.iLikePage))
        waitFor("my likes") { texts(likes.findViewById<View>(R.id.container)).containsAll(listOf("Anna", "Chloe")) }

        val relations = launch(RelationListActivity::class.java)
        val rows = relations.findViewById<RecyclerView>(R.id.rv_relation_list)
        waitFor("my relations") { texts(rows).containsAll(listOf("Anna", "Chloe")) }
        // Taps the first row's message icon; any started ChatDetailActivity passes, since the
        // order of rows is not checked.
        rows.getChildAt(0).findViewById<View>(R.id.iv_message).performClick()
        assertTrue(generateSequence { nextStarted() }.any { it.component?.className == ChatDetailActivity::class.java.name })
    }

    @Test
    fun aSenderTappedOnTheGiftWallOpensTheirProfile() {
        assertEquals(0, api.playGame(1, 1, "g3").blockingFirst().code)
        launch(HomePageActivity::class.java)
        val wall = launch(GiftWallActivity::class.java)
        waitFor("the gift wall") { !wall.findViewById<TextView>(R.id.boy_name)?.text.isNullOrEmpty() }
        val sender = wall.findViewById<TextView>(R.id.boy_name).text.toString()
        // Cleared so that the next started activity is one the tap below starts.
        shadowOf(app).clearNextStartedActivities()

        touch(wall.findViewById(R.id.boy_header))
        waitFor("the profile to open") { shadowOf(app).peekNextStartedActivity() != null }
        val profile = launch(AuthorDetailActivity::class.java, nextStarted()!!)
        // The profile must be the sender's, with a name equal to the one read on the wall.
        waitFor("the sender's profile") { profile.findViewById<TextView>(R.id.user_name)?.text.toString() == sender }
    }

    @Test
    fun myLikesShowTheEmptyTipOnlyWhileILikeNoOne() {
        // Removes each girl that liked() returns, so the first screen opens with no likes.
        liked().forEach { api.removeRelationById(it!!).blockingFirst() }
        // Each call launches a fresh likes screen, so each state is read as it first loads.
        fun likes() = launch(LikeActivity::class.java, Intent(app, LikeActivity::class.java).putExtra("pageType", LikeTabKeys.iLikePage))
            .findViewById<View>(R.id.container)
        val none = likes()
        waitFor("the empty tip") { texts(none).containsAll(listOf("Nothing here yet", "Match")) }
        assertEquals(0, api.likeGirl("g1").blockingFirst().code)
        val one = likes()
        waitFor("her row") { "Anna" in texts(one) }
        // With one like, the tip text must be gone from the same container.
        assertFalse("Nothing here yet" in texts(one))
    }

    @Test
    fun myCallHistoryShowsTheGirlsICalledWithTheirButtons() {
        // Starts a video call with each of three girls, which fills the call history.
        listOf("g1", "g3", "g4").forEach { assertEquals(0, api.playStart(it, "video", null).blockingFirst().code) }
        val history = launch(CallHistoryActivity::class.java).findViewById<View>(R.id.container)
        fun button(name: String, id: Int) = row(history, name)?.findViewById<View>(id)
        // All six buttons, message and video for each of the three rows, must be drawn in the same
        // poll.
        waitFor("my call history, three rows whole at once") {
            listOf("Anna", "Chloe", "Dana").all { name -> listOf(R.id.message_iv, R.id.video_iv).all { button(name, it)?.drawn() == true } }
        }
        touch(button("Anna", R.id.message_iv)!!) // her chat
        assertTrue(generateSequence { nextStarted() }.any { it.component?.className == ChatDetailActivity::class.java.name })
    }

    @Test
    fun aPrivacySwitchIsSavedAndAVipSwitchStaysOffWithoutVip() {
        val screen = launch(PrivacySettingActivity::class.java)
        val strangers = screen.findViewById<Switch>(R.id.strangers_switch)
        // The stored switch states arrive after launch; a checked strangers switch shows they have
        // loaded.
        waitFor("the stored switches") { strangers.isChecked }
        // The labels are compared as a list, so their order on screen matters too.
        assertEquals(listOf("Strangers can message me", "People I do not follow can message me [GIFT]", "Anyone can call me",
            "Invisible to everyone [GIFT]", "Invisible to people I do not follow [GIFT]", "Block list"), texts(screen.window.decorView))

        // Marked as pressed first, so the click arrives as it would from a finger.
        strangers.isPressed = true
        strangers.performClick()
        waitFor("the switch to be saved") { privacy("strangers") == "off" }

        val unfollowed = screen.findViewById<Switch>(R.id.unfollowed_switch)
        unfollowed.isPressed = true
        unfollowed.performClick()
        // Right after the click, without any wait, the switch must be off and stored as off.
        assertFalse(unfollowed.isChecked)
        assertEquals("off", privacy("unfollowed"))

        // A type that needs no VIP is kept on reopening; one that needs it opens the VIP popup.
        touch(screen.findViewById(R.id.anyone_switch))
        waitFor("the switch to be saved") { privacy("anyone") == "off" }
        val reopened = launch(PrivacySettingActivity::class.java)
        // A non-empty label shows that the reopened screen has loaded its stored settings.
        waitFor("the stored switches") { reopened.findViewById<TextView>(R.id.anyone_tv).text.isNotEmpty() }
        // The anyone switch turned off above must still be off on reopening.
        assertFalse(reopened.findViewById<Switch>(R.id.anyone_switch).isChecked)
        val vip = reopened.findViewById<Switch>(R.id.invisible_unfollowed_switch)
        touch(vip)
        // Without VIP, the touch leaves the switch off and opens the subscription popup as the
        // last window.
        assertFalse(vip.isChecked)
        assertTrue("Subscribe for $2.99 / week" in texts(windows().last()))
    }

    @Test
    fun whoLikesMeListsThemBehindTheVipOfferUntilIAmVip() {
        fun likeMe() = launch(LikeActivity::class.java, Intent(app, LikeActivity::class.java).putExtra("pageType", LikeTabKeys.likeMePage))
        val likes = likeMe()
        // Both likers are listed even without VIP.
        waitFor("who likes me") { texts(likes.findViewById<View>(R.id.list)).containsAll(listOf("Bella", "Dana")) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // laid out
        // A height above 0 shows the title is laid out and visible, not just given its text.
        assertTrue(likes.findViewById<TextView>(R.id.title_tv).run { text.toString() == "Who likes me" && height > 0 })
        assertEquals(View.VISIBLE, likes.findViewById<View>(R.id.no_vip_view).visibility)

        // Grants VIP for one hour from now, which is 3,600,000 ms.
        CommonConfig.instance.setVipExpireTime(System.currentTimeMillis() + 3_600_000L)
        val vip = likeMe()
        waitFor("who likes me, for a VIP") { texts(vip.findViewById<View>(R.id.list)).contains("Dana") }
        // With VIP, the offer view over the list is gone.
        assertEquals(View.GONE, vip.findViewById<View>(R.id.no_vip_view).visibility)
        // Reset so that no later test inherits VIP.
        CommonConfig.instance.setVipExpireTime(0L)
    }
}
