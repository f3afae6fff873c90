package com.example.config.web

import android.content.Intent
import android.webkit.WebView
import com.example.config.R
import com.example.config.coin.PayWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/**
 * A web page opens with the app's JS bridge and no payment error: the page asks for the balance, opens a
 * route link with a query, and closes itself.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageTest : AppTest() {

    @Test
    fun aWebPageTalksToTheAppThroughItsBridge() {
        val url = "https://h5.app.example/event"
        val page = launch(WebActivity::class.java, Intent(app, WebActivity::class.java).putExtra("URL", url))
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        assertEquals(url, web.lastLoadedUrl)
        val bridge = web.getJavascriptInterface("jsInterface") as JsBridge

        bridge.jsCallNative("""{"action":"refreshCoins"}""")
        waitFor("the balance sent to the page") { web.lastEvaluatedJavascript == "javascript:updateCoins('${balance()}')" }
        assertTrue(windows().none { "Payment failed. Please try again." in texts(it) })

        bridge.jsCallNative("""{"action":"linkClick","title":"Event","uri":"https://h5.app.example/h5?x=1"}""")
        var linked: Intent? = null
        waitFor("the linked page") { linked = linked ?: nextStarted(); linked != null }
        assertEquals(PayWebActivity::class.java.name, linked!!.component?.className)
        assertEquals("https://h5.app.example/h5?x=1", linked!!.getStringExtra("URL"))

        bridge.jsCallNative("""{"action":"closeWebPage"}""")
        waitFor("the page to close") { page.isFinishing }
    }
}
