/*
 * Drives the live room end to end under Robolectric. Each test first sets up the backend through
 * the api client: the room list, two sign-ins, a balance or a seat. It then grants camera and
 * microphone and opens the first party room through openPartyRoom. Server answers arrive
 * asynchronously, so every check polls with waitFor on the room's lists, its popup menu, the
 * gift-history fragment or the reported events. Sign-in order matters: the last loginOrRegister
 * call, the one given DeviceId.getDeviceId(), is the account the assertions expect as the room's
 * own user.
 */
package com.example.other.liveroom

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.DeviceId
import com.example.config.config.BlurActions
import com.example.config.config.ConnectionModes
import com.example.other.R
import com.example.other.liveroom.adapter.MultJoinAdapter
import lover.heart.date.sweet.sweetdate.party.PartyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import testing.AppTest

/**
 * A live room from the party list opens on her room, with its viewers, its chat and gifts and
 * the gift history; a party room's seats can be taken, and on mine the camera turned off.
 */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest : AppTest() {

    /** The first room of the party list (PartyActivity, which the home page's tip bar opens), opened from its row. */
    private fun openPartyRoom(): LiveRoomActivity {
        // The list fills from the server, so no row exists until the wait below sees a view holder
        // at position 0.
        val rooms = launch(PartyActivity::class.java).findViewById<RecyclerView>(R.id.recommend_rv)
        waitFor("the party rooms") { rooms.findViewHolderForAdapterPosition(0) != null }
        rooms.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The row's click may start other screens too. Started intents are drained until one
        // targets LiveRoomActivity, and the room is launched with that intent so its extras reach
        // it. first throws when none does.
        return launch(LiveRoomActivity::class.java, generateSequence { nextStarted() }.first { it.component?.className == LiveRoomActivity::class.java.name })
    }

    @Test
    fun aRoomOfThePartyListShowsItsViewersChatAGiftAndTheGiftHistory() {
        loadConfigThroughTheGuide()
        // The first room of the same page the party list loads; its title and its streamer's
        // nickname are what the room is expected to show.
        val item = api.multLivingList(0, 10).blockingFirst().itemList!!.first()
        val roomId = item.roomInfo!!.roomId.toString()
        // The other account signs in with an empty device id and requests the audience list before
        // the device's own account signs in; the audience check below expects them in that order.
        val other = api.loginOrRegister("viewer-a@example.com", "secret1", "", false).blockingGet().udid!!
        api.liveUserList(roomId, 0, 50, "").blockingFirst()
        val me = api.loginOrRegister("viewer-b@example.com", "secret1", DeviceId.getDeviceId(), false).blockingGet().udid!!
        // Credits 100 to the device's account through updateNum's "increase" action before the
        // gift is sent.
        api.updateNum(me, 100, 0, "increase", "", "test").blockingFirst()
        // Granted before the room opens, so its camera and audio start without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

        val room = openPartyRoom()
        assertEquals(item.liveTitle, room.findViewById<TextView>(R.id.title_tv).text.toString())

        val heads = room.findViewById<RecyclerView>(R.id.head_audience_rv)
        // Position 1 must exist, so at least two viewer heads are shown before the first is
        // tapped.
        waitFor("the viewers") { heads.findViewHolderForAdapterPosition(1) != null }
        heads.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Exactly the two accounts, in this order, named as Guest_ followed by their udid.
        waitFor("the audience list") { texts(room.findViewById(R.id.audience_list_rv)) == listOf("Guest_$other", "Guest_$me") }

        val chat = room.findViewById<RecyclerView>(R.id.live_chat_list)
        for (text in listOf("hello", "how are you")) {
            room.findViewById<EditText>(R.id.live_input_msg).setText(text)
            touch(room.findViewById(R.id.send))
        }
        room.findViewById<View>(R.id.gift_iv).performClick()
        // The gift icon opens a PopupMenu, and its first item is fired straight through the
        // shadow's click listener.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        waitFor("two messages and a gift") {
            // Each chat line starts with its sender and ": ", which substringAfter strips. The
            // gift line names the room's streamer and the gift sent, Rose, once.
            texts(chat).map { it.substringAfter(": ") } == listOf("hello", "how are you", "send a gift to ${item.streamerInfo!!.nickname} [Rose]x1")
        }

        room.findViewById<View>(R.id.gift_history).performClick()
        waitFor("the gift history") {
            // The sheet is found by type. Its adapter may not exist yet, so the safe calls keep
            // the wait polling until exactly one entry reads the device's account sending Rose.
            room.supportFragmentManager.fragments.filterIsInstance<GiftHistoryBottomSheetDialogFragment>()
                .firstOrNull()?.mAdapter?.data?.map { it.senderInfo?.udid to it.giftMessage?.giftName } == listOf(me to "Rose")
        }
    }

    @Test
    fun aPartyRoomShowsItsSeatsAFreeSeatCanBeTakenAndItsCameraTurnedOff() {
        // The other account takes seat 0 with upJoinLive before the device's account signs in, so
        // the room opens with one seat taken.
        val other = api.loginOrRegister("party-a@example.com", "secret1", "", false).blockingGet().udid!!
        val item = api.multLivingList(0, 10).blockingFirst().itemList!!.first()
        val roomId = item.roomInfo!!.roomId
        api.upJoinLive(roomId, 0).blockingFirst()
        val me = api.loginOrRegister("party-b@example.com", "secret1", DeviceId.getDeviceId(), false).blockingGet().udid!!
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

        val room = openPartyRoom()
        val rv = room.findViewById<RecyclerView>(R.id.mult_join_rv)
        val seats = (rv.adapter as MultJoinAdapter).data
        // seats is the adapter's own list, so reading it inside the wait sees updates. Row 1 must
        // also be laid out before its Join button can be touched.
        waitFor("the taken seat") { seats[0].udid == other && rv.findViewHolderForAdapterPosition(1) != null }
        // The taken seat is expected in pull mode, the free one in none.
        assertEquals(ConnectionModes.pull, seats[0].joinStatus)
        assertEquals(ConnectionModes.none, seats[1].joinStatus)

        touch(rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.join_desc_tv)) // "Join" on the free seat
        // After Join, seat 1 must hold the device's account in push mode.
        waitFor("my seat") { seats[1].udid == me && seats[1].joinStatus == ConnectionModes.push }
        // The server lists the room's users in seat order: the other account, then the device's.
        assertEquals(listOf(other, me), api.multLiveUserList(roomId.toString(), 0, 10).blockingFirst().liveUserList!!.map { it.udid })

        touch(rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.switch_video_iv)) // my camera off
        // The report's index is compared through toString, so it matches whatever type the
        // reported map holds for it.
        waitFor("my seat blurred") { reported("partyBlur").any { it["index"].toString() == seats[1].index.toString() && it["action"] == BlurActions.blur } }
    }
}
