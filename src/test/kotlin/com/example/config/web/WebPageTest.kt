package com.example.config.web

import android.content.Intent
import android.webkit.WebView
import com.example.config.CommonConfig
import com.example.config.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** A web page opens with the app's JS bridge: the page asks for the balance and closes itself. */
@RunWith(RobolectricTestRunner::class)
class WebPageTest : AppTest() {

    @Test
    fun aWebPageTalksToTheAppThroughItsBridge() {
        CommonConfig.instance.pageIndex = 40
        val url = "https://h5.app.example/event"
        val page = launch(WebActivity::class.java, Intent(app, WebActivity::class.java).putExtra("URL", url))
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        assertEquals(url, web.lastLoadedUrl)
        val bridge = web.getJavascriptInterface("jsInterface") as JsBridge

        bridge.jsCallNative("""{"action":"refreshCoins"}""")
        waitFor("the balance sent to the page") { web.lastEvaluatedJavascript == "javascript:updateCoins('40')" }
        bridge.jsCallNative("""{"action":"closeWebPage"}""")
        waitFor("the page to close") { page.isFinishing }
    }
}
