/*
 * Robolectric tests of how a video call ends and of its area filter. startCall grants the camera
 * and microphone, adds coins on the server, routes ApiManager's backend calls through a recording
 * proxy, and launches LiveActivity. The first test hangs up and checks the arguments of the rating
 * request. The second makes the user a VIP, picks an area in FilterActivity, and feeds the result
 * back to the call screen. noVip clears the shared VIP state after each test.
 */
package com.brasabex.video.live.live

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasabex.video.live.R
import com.brasabex.video.live.filter.FilterActivity
import com.example.config.CommonConfig
import com.example.config.UdidUtils
import com.example.config.net.api.Api
import com.example.config.stats.ApiManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.lang.reflect.Proxy
import java.time.Duration

/** After a call: the rating popup offers her tags and sends the rating; the filter screen returns the chosen area. */
@RunWith(RobolectricTestRunner::class)
class AfterCallTest : AppTest() {

    /**
     * Each entry is a backend method's name with its arguments, in call order. It is read and
     * written only under its own lock, since the proxy handler adds to it on whatever thread makes
     * the request.
     */
    private val sent = mutableListOf<Pair<String, List<Any?>>>()

    /** Passes every backend call on to the stand-in, noting its name and arguments (ApiManager.api has a private setter). */
    private fun noteRequests() {
        // The implementation in place now, kept so that every recorded call still reaches it.
        val real = ApiManager.api
        // set(null, …) works only on a static field. From here on, each call through
        // ApiManager.api passes through the proxy.
        ApiManager::class.java.getDeclaredField("api").apply { isAccessible = true }.set(null,
            Proxy.newProxyInstance(Api::class.java.classLoader, arrayOf(Api::class.java)) { _, m, args ->
                synchronized(sent) { sent += m.name to args.orEmpty().toList() }
                // args is null for methods without parameters, so orEmpty gives an empty array to
                // spread.
                m.invoke(real, *args.orEmpty())
            })
    }

    /**
     * The last window in windows() that holds a view with this id, or null when none does.
     */
    private fun popupWith(id: Int): View? = windows()
        .lastOrNull { it.findViewById<View?>(id) != null }

    private fun startCall(): LiveActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Adds 300 coins to this device's balance on the server before the call opens.
        api.updateNum(UdidUtils.udid, 300, 0, "increase", "", "test").blockingFirst()
        // Runs before the launch, so every request the call screen makes from its start is
        // recorded.
        noteRequests()
        return launch(LiveActivity::class.java, Intent(app, LiveActivity::class.java).putExtra("data", "unlimited"))
    }

    @Test
    fun hangingUpAsksARatingWithHerTagsAndSendsIt() {
        // The call history's size now; a bigger size later shows that the matched call has begun.
        val calls = api.getCallHistory(0, 30).blockingFirst().itemList.size
        val call = startCall()
        waitFor("her price") { popupWith(R.id.price) != null }
        touch(popupWith(R.id.price)!!.findViewById(R.id.ok))
        waitFor("the call to start") { api.getCallHistory(0, 30).blockingFirst().itemList.size > calls }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)) // the hang-up button shows after the call's first 30 s
        touch(call.findViewById(R.id.live_hung_out))
        waitFor("the hang-up confirmation") { popupWith(R.id.exit) != null }
        popupWith(R.id.exit)!!.findViewById<View>(R.id.exit).performClick()
        // The rating popup counts as ready only once all three of her tags are among its texts.
        waitFor("the rating with her tags") { popupWith(R.id.submit_tv)?.let { texts(it).containsAll(listOf("Music", "Travel", "Movies")) } == true }
        val rating = popupWith(R.id.submit_tv)!!
        rating.findViewById<View>(R.id.bad_iv).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the tag rows are laid out anew
        row(rating, "Travel")!!.findViewById<View>(R.id.item_tag).performClick()
        rating.findViewById<View>(R.id.submit_tv).performClick()
        waitFor("the rating sent") { synchronized(sent) { sent.any { it.first == "girlRate" } } }
        val args = synchronized(sent) { sent.first { it.first == "girlRate" }.second }
        // The first girlRate request's second and fifth arguments must be 5 and "2".
        assertEquals(listOf(5, "2"), listOf(args[1], args[4]))
    }

    @Test
    fun aVipsChosenAreaReturnsToTheMatchScreen() {
        loadConfigThroughTheGuide() // its VIP privileges: unlimited matches from the quarter's level
        val config = CommonConfig.instance
        config.remoteStreamList = null
        config.vipCount = 3 // a quarter's VIP bought (paid in the test alone)
        // 3 600 000 ms puts the VIP expiry one hour ahead.
        config.setVipExpireTime(System.currentTimeMillis() + 3_600_000L)
        val call = startCall()
        call.findViewById<View>(R.id.filter_layout).performClick()
        // The Intent the filter tap started, which must name FilterActivity.
        val intent = nextStarted()!!
        assertEquals(FilterActivity::class.java.name, intent.component?.className)
        val filter = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        val areas = filter.findViewById<RecyclerView>(R.id.area_recyclerView)
        waitFor("the areas") { row(areas, "Europe") != null }
        row(areas, "Europe")!!.performClick()
        filter.findViewById<View>(R.id.iv_confirm).performClick()
        assertEquals(FilterActivity.RESULT_CODE, shadowOf(filter).resultCode)
        // The result goes back with no data, so the label checked below comes from something other
        // than the returned Intent.
        shadowOf(call).receiveResult(intent, FilterActivity.RESULT_CODE, null)
        // The label joins the config's match gender and the chosen area with a comma.
        assertEquals("${config.matchGender},Europe", call.findViewById<TextView>(R.id.chose_type).text.toString())
    }

    @After
    fun noVip() {
        // CommonConfig.instance lives across tests, so the VIP fields set in a test would
        // otherwise reach later ones.
        CommonConfig.instance.apply { setVipExpireTime(0L); vipCount = 0; remoteStreamList = null }
    }
}
