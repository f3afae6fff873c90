/*
 * First guide page. It asks for an age range among three CheckImageView options, saves the choice
 * as a labelled string under the user's age key, and moves on to GuideThirdActivity while logging
 * the redirect.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.example.config.CacheStore
import com.example.config.click
import com.example.config.config.ConfigKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.view.checkview.CheckImageView
import org.json.JSONObject

class GuideFirstActivity : GuideAbstractActivity() {

    override fun addView() {
        var tmpArray = arrayView!!
        tmpArray.add(findViewById<CheckImageView>(R.id.checkImageView1))
        tmpArray.add(findViewById<CheckImageView>(R.id.checkImageView2))
        tmpArray.add(findViewById<CheckImageView>(R.id.checkImageView3))
    }

    override fun getPageName(): String {
        return "Boot_page_2"
    }

    override fun hasChecked() {
        // Called from onCheckChanged before the other options are cleared. Once any option has
        // been chosen, the continue button stays enabled.
        findViewById<Button>(R.id.tv_continue)?.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // super.onCreate inflates the layout and registers the options, so the findViewById calls
        // below already find them.
        super.onCreate(savedInstanceState)

        findViewById<CheckImageView>(R.id.checkImageView1).setImage(R.drawable.guide_first_1)
        findViewById<CheckImageView>(R.id.checkImageView2).setImage(R.drawable.guide_first_2)
        findViewById<CheckImageView>(R.id.checkImageView3).setImage(R.drawable.guide_first_3)

        findViewById<CheckImageView>(R.id.checkImageView1).setTvText("18-30")
        findViewById<CheckImageView>(R.id.checkImageView2).setTvText( "30+")
        findViewById<CheckImageView>(R.id.checkImageView3).setTvText("No age limit")

        findViewById<Button>(R.id.tv_continue)?.click {
            // Maps the checked view id to a stored value. For example, choosing the second option
            // stores "Age：30+". The value -1 (nothing checked) also falls into else, so the
            // default answer is "Age：No age limit".
            when (getCheckedView()) {

                R.id.checkImageView1 -> {
                    CacheStore.instance.apply {
                        putString2(ConfigKeys.UserInfo.ageKey(),
                            "Age：18-30")

                    }
                }
                R.id.checkImageView2 -> {
                    CacheStore.instance.apply {
                        putString2(ConfigKeys.UserInfo.ageKey(), 
                            "Age：30+")
                    }
                }
                else -> {
                    CacheStore.instance.apply {
                        putString2(ConfigKeys.UserInfo.ageKey(), 
                            "Age：No age limit")
                    }
                }
            }
            // This page is not finished here, so back navigation from the next page returns to it.
            startActivity(Intent(this, GuideThirdActivity::class.java))
            

            var obj = JSONObject()
            try {
                obj.put(LogKeys.elementTypeKey(), "BUTTON")
                obj.put(LogKeys.elementNameKey(), "lets_start")
                obj.put(LogKeys.actionKey(), "REDIRECT")
                obj.put("page_url", getPageName())
                UiLogHandler.instance.postClick(obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Taps the first option in code after its listeners were registered in super.onCreate. It
        // goes through the same click path as a user tap, so 18-30 starts as the selected answer,
        // and the check change it causes reaches onCheckChanged.
        findViewById<CheckImageView>(R.id.checkImageView1).performClick()
    }

    override fun getContentView(): Int {
        return R.layout.activity_guide_first
    }
}
