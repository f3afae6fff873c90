/*
 * Guide page asking for a dating purpose among three CheckImageView options. Continue saves the
 * chosen label under the dating-purpose key and opens GuideThirdActivity, logging the redirect
 * with this page's name.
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

class GuideSecondActivity : GuideAbstractActivity() {

    override fun addView() {
        var tmpArray = arrayView!!
        tmpArray.add(findViewById<CheckImageView>(R.id.checkImageView1))
        tmpArray.add(findViewById<CheckImageView>(R.id.checkImageView2))
        tmpArray.add(findViewById<CheckImageView>(R.id.checkImageView3))
    }

    override fun getPageName(): String {
        return "Boot_page_3"
    }

    override fun hasChecked() {
        // Enables continue on the first check change reported through the base class.
        findViewById<Button>(R.id.tv_continue)?.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Must run first, because the base onCreate inflates the layout that the image and text
        // setup below looks up.
        super.onCreate(savedInstanceState)

        findViewById<CheckImageView>(R.id.checkImageView1).setImage(R.drawable.guide_second_1)
        findViewById<CheckImageView>(R.id.checkImageView2).setImage(R.drawable.guide_second_2)
        findViewById<CheckImageView>(R.id.checkImageView3).setImage(R.drawable.guide_second_3)

        // These labels are the same strings that are later stored for each option.
        findViewById<CheckImageView>(R.id.checkImageView1).setTvText("Hookup")
        findViewById<CheckImageView>(R.id.checkImageView2).setTvText( "Short-term relationship")
        findViewById<CheckImageView>(R.id.checkImageView3).setTvText("Long-term ralationship")

        findViewById<Button>(R.id.tv_continue)?.click {
            // The stored value follows the checked view id; for example, picking the second option
            // saves "Short-term relationship". Because -1 falls into else, no selection saves
            // "Long-term ralationship".
            when (getCheckedView()) {

                R.id.checkImageView1 -> {
                    CacheStore.instance.apply {
                        putString2(ConfigKeys.UserInfo.datingPurposeKey(),
                            "Hookup")

                    }
                }
                R.id.checkImageView2 -> {
                    CacheStore.instance.apply {
                        putString2(ConfigKeys.UserInfo.datingPurposeKey(), 
                            "Short-term relationship")
                    }
                }
                else -> {
                    CacheStore.instance.apply {
                        putString2(ConfigKeys.UserInfo.datingPurposeKey(), 
                            "Long-term ralationship")
                    }
                }
            }
            // This page stays on the back stack; the guide activities are cleared when a later
            // page calls ActivityStack.finishAll.
            startActivity(Intent(this, GuideThirdActivity::class.java))
            

            // The log uses element name lets_start and action REDIRECT, the same values the other
            // continue buttons send.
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
    }

    override fun getContentView(): Int {
        return R.layout.activity_guide_second
    }
}
