/*
 * Shows the first consent screen of the guide, with links to the privacy and user terms, and
 * either exits the app or moves on. Refuse exits through ActivityTracker. Agree reads the saved
 * skip-login flag and CommonConfig's call and pay state, then picks HomeActivity or
 * SelectLoginActivity with a start name; on the way it writes the guide-finished and skip-login
 * flags to preferences. Every terms link goes through toTermsUrl, which falls back to WebActivity
 * when no external viewer is found.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.onSingleClick
import com.example.config.config.ConfigKeys
import com.example.config.config.StartNames
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.web.WebActivity
import lover.heart.date.sweet.sweetdate.HomeActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import me.jessyan.autosize.AutoSizeConfig

class GuideStartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // AutoSize is stopped for excluded device models or when isActive is true. This runs
        // before super.onCreate and setContentView.
        if (!AutoSizeConfig.getInstance().isStop) {
            if (CommonConfig.getInstance().excludedDevices.contains(Build.MODEL) || CommonConfig.getInstance().isActive()) {
                //stop autoSize
                AutoSizeConfig.getInstance().stop(this)
            }
        }
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBar(this)
        setContentView(R.layout.activity_guide_start)
        findViewById<TextView>(R.id.refuse)?.run {
            onSingleClick {
                ActivityTracker.exitApp()
            }
        }
        val builder = SpannableStringBuilder()
        val text = "privacy terms & user terms"
        builder.append(text)


        // In this text the & sits at index 14. The first span covers 0 to 13, "privacy terms", and
        // the second runs from 16 to 26, "user terms", leaving out the " & " between them.
        var startIndex: Int = text.indexOf("&")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The two links open the URLs held in CommonConfig's locale and projectType
                // properties.
                toTermsUrl(CommonConfig.getInstance().locale)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FF11D9DF")
                ds.isUnderlineText = true
            }
        }, 0, startIndex - 1, 0)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                toTermsUrl(CommonConfig.getInstance().projectType)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FF11D9DF")
                ds.isUnderlineText = true
            }
        }, startIndex + 2, text.length, 0)
        // Assigning flags replaces every paint flag, so anti-aliasing is turned back on in the
        // next line.
        findViewById<TextView>(R.id.content_terms)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.content_terms)?.paint?.isAntiAlias = true
        findViewById<TextView>(R.id.content_terms)?.run {
            onSingleClick {
                toTermsUrl(CommonConfig.getInstance().contentTermsUrl)
            }
        }
        findViewById<TextView>(R.id.privacy_tv).run {
            movementMethod = LinkMovementMethod.getInstance()
            // LinkMovementMethod and a SPANNABLE buffer let the two spans receive taps.
            setText(builder, TextView.BufferType.SPANNABLE)

        }
        findViewById<TextView>(R.id.agree)?.run {
            onSingleClick {
                // Once the skip-login flag is set, Agree only marks the guide finished and goes
                // home. Otherwise, an active call state sends the user to login with activeStart.
                // If that state is not active, isFirstPay sets both flags and goes home, and all
                // other cases go to login with defaultStart.
                if (!SpUtils.getInstance().getBoolean(ConfigKeys.skipLoginKey(), false)) {
                    if (!CommonConfig.getInstance().getCallActive()) {
                        if (CommonConfig.getInstance().isFirstPay()) {
                            SpUtils.getInstance().putBoolean(
                                ConfigKeys.skipLoginKey(),
                                true
                            )
                            SpUtils.getInstance().putBoolean(
                                ConfigKeys.guideFinishedKey(),
                                true
                            )

                            val intent = Intent(this@GuideStartActivity, HomeActivity::class.java)
                            // NEW_TASK together with CLEAR_TASK removes this screen and the rest
                            // of the task, so Back does not return to the consent page.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this@GuideStartActivity, SelectLoginActivity::class.java)
                            intent.putExtra("STARTNAME", StartNames.defaultStart())
                            startActivity(intent)
                        }
                    } else {
                        val intent =  Intent(this@GuideStartActivity, SelectLoginActivity::class.java)
                            intent.putExtra("STARTNAME", StartNames.activeStart())
                        startActivity(intent)
                    }

                } else {
                    SpUtils.getInstance().putBoolean(
                        ConfigKeys.guideFinishedKey(),
                        true
                    )
                    val intent = Intent(this@GuideStartActivity, HomeActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
            }
        }
    }

    private fun toTermsUrl(url: String) {
        val uri: Uri? = Uri.parse(url)
        uri?.let {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                val intent = Intent(
                    this,
                    WebActivity::class.java
                )
                intent.putExtras(Bundle().apply {
                    putString("URL", url)
                })
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume logs a page show and registers this activity with ActivityStack.
        UiLogHandler.getInstance().postPageShow("Boot_page_1")
        ActivityStack.addActivity(this)
    }
}
