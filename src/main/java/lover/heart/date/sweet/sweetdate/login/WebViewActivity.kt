package lover.heart.date.sweet.sweetdate.login

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Stand-in for the Instagram sign-in page (the extra "website" is "ins"): a plain WebView on the
 * sign-in address. The sign-in service is not rebuilt here, so this page never hands back an
 * account; leaving it returns RESULT_CANCELED without data.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = CommonWebClient()
        setContentView(webView)
        if (intent.getStringExtra("website") == "ins") {
            webView.loadUrl("https://www.instagram.com/accounts/login/")
        }
        setResult(RESULT_CANCELED)
    }
}
