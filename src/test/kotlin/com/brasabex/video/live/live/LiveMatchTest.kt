package com.brasabex.video.live.live

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.example.config.UdidUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/** Random video match: the call connects through the RTC stand-in and each minute is charged at her rate. */
@RunWith(RobolectricTestRunner::class)
class LiveMatchTest : AppTest() {

    private fun balance() = api.updateNum(UdidUtils.udid, 0, 0, "decrease", "", "chat").blockingFirst().data!!

    @Test
    fun aMatchedCallConnectsAndChargesHerRateEachMinute() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val before = balance()
        launch(LiveActivity::class.java, Intent(app, LiveActivity::class.java).putExtra("data", "unlimited"))

        var rate: Int? = null
        waitFor("the call to start") {
            rate = api.getCallHistory(0, 30).blockingFirst().itemList.firstOrNull()?.coinsPerMin
            rate != null
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("the first minute's charge") { balance() == before - rate!! }
    }
}
