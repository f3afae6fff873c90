package com.example.other.liveroom

import android.app.Activity
import android.widget.TextView
import com.example.other.R
import lover.heart.date.sweet.sweetdate.share.Navigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/** A live room from the list of girls living now opens on her room. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest : AppTest() {

    @Test
    fun aLivingGirlsRoomOpens() {
        val item = api.livingList(0, 10).blockingFirst().itemList!!.first()
        Navigator.openLiveRoom(item, launch(Activity::class.java), "live_list")
        val intent = generateSequence { nextStarted() }.first { it.component?.className == LiveRoomActivity::class.java.name }
        val room = launch(LiveRoomActivity::class.java, intent)
        assertEquals(item.liveTitle, room.findViewById<TextView>(R.id.title_tv).text.toString())
    }
}
