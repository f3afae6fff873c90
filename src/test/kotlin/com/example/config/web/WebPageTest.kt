package com.example.config.web

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.example.config.R
import com.example.config.coin.PayWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/**
 * A web page opens with the app's JS bridge and no payment error: the page asks for the balance, opens a
 * route link with a query (the pay page), and closes itself. Each page's web view fills the screen below its bar.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageTest : AppTest() {

    /**
     * [page]'s web view is given the screen's width below its bar (back, title) down to the screen's foot. Here a web
     * view keeps no frame (WebView.setFrame goes to Robolectric's engine stand-in), so this reads the size its layout gives it.
     */
    private fun assertFillsBelowItsBar(page: Activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val (web, title, screen) = listOf(R.id.webView, R.id.tv_title, android.R.id.content).map { page.findViewById<View>(it) }
        val foot = IntArray(2).also { screen.getLocationInWindow(it) }[1] + screen.height
        val room = foot - IntArray(2).also { title.getLocationInWindow(it) }[1] - title.height
        assertEquals(listOf(screen.width, room), listOf(web.measuredWidth, web.measuredHeight))
    }

    @Test
    fun aWebPageTalksToTheAppThroughItsBridge() {
        val url = "https://h5.app.example/event"
        val page = launch(WebActivity::class.java, Intent(app, WebActivity::class.java).putExtra("URL", url))
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        assertEquals(url, web.lastLoadedUrl)
        assertFillsBelowItsBar(page)
        val bridge = web.getJavascriptInterface("jsInterface") as JsBridge

        bridge.jsCallNative("""{"action":"refreshCoins"}""")
        waitFor("the balance sent to the page") { web.lastEvaluatedJavascript == "javascript:updateCoins('${balance()}')" }
        assertTrue(windows().none { "Payment failed. Please try again." in texts(it) })

        bridge.jsCallNative("""{"action":"linkClick","title":"Event","uri":"https://h5.app.example/h5?x=1"}""")
        var linked: Intent? = null
        waitFor("the linked page") { linked = linked ?: nextStarted(); linked != null }
        assertEquals(PayWebActivity::class.java.name, linked!!.component?.className)
        assertEquals("https://h5.app.example/h5?x=1", linked!!.getStringExtra("URL"))
        assertFillsBelowItsBar(launch(PayWebActivity::class.java, linked!!))

        bridge.jsCallNative("""{"action":"closeWebPage"}""")
        waitFor("the page to close") { page.isFinishing }
    }

    @Test
    fun aWebPageTurnedWithTheDeviceStillClosesItself() {
        val opened = Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java).putExtra("URL", "https://h5.app.example/event")).setup()
        // The device turns: Android makes the screen anew from its saved state, which brings back its page.
        opened.recreate()
        val page = opened.get()
        val bridge = shadowOf(page.findViewById<WebView>(R.id.webView)).getJavascriptInterface("jsInterface") as JsBridge

        bridge.jsCallNative("""{"action":"closeWebPage"}""")
        waitFor("the page to close") { page.isFinishing }
    }
}
