/*
 * Shows one step of the guide flow, where the user picks one of four body-type tiles. Each tile
 * gets an image and a label, and all four are registered in the inherited arrayView list.
 * hasChecked enables the continue button. Continue opens GuideFiveActivity and then posts a click
 * log naming this page.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.onDebouncedClick
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.view.checkview.CheckImageView
import org.json.JSONObject

class GuideThirdActivity : GuideAbstractActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_guide_3
    }

    override fun getPageName(): String {
        return "Boot_page_4"
    }

    override fun addView() {
        // The double-bang throws if the inherited list is still null when addView runs.
        val views = arrayView!!
        views.add(findViewById<CheckImageView>(R.id.checkImageView1))
        views.add(findViewById<CheckImageView>(R.id.checkImageView2))
        views.add(findViewById<CheckImageView>(R.id.checkImageView3))
        views.add(findViewById<CheckImageView>(R.id.checkImageView4))
    }

    override fun hasChecked() {
        // The safe call skips this when the layout has no tv_continue button.
        findViewById<Button>(R.id.tv_continue)?.isEnabled=true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<CheckImageView>(R.id.checkImageView1).setImage(R.drawable.guide_third_1)
        findViewById<CheckImageView>(R.id.checkImageView2).setImage(R.drawable.guide_third_2)
        findViewById<CheckImageView>(R.id.checkImageView3).setImage(R.drawable.guide_third_3)
        findViewById<CheckImageView>(R.id.checkImageView4).setImage(R.drawable.guide_third_4)

        findViewById<CheckImageView>(R.id.checkImageView1).setTvText("Slim")
        findViewById<CheckImageView>(R.id.checkImageView2).setTvText("Average")
        findViewById<CheckImageView>(R.id.checkImageView3).setTvText("Fit")
        findViewById<CheckImageView>(R.id.checkImageView4).setTvText("Plumpish")

        // Navigation starts before logging, and logging errors are caught, so a failed log never
        // blocks the move to the next screen.
        findViewById<Button>(R.id.tv_continue)?.onDebouncedClick {
            startActivity(Intent(this, GuideFiveActivity::class.java))

            try {
                val json = JSONObject()
                json.put(LogKeys.keyType, "BUTTON")
                json.put(LogKeys.keyName, "lets_start")
                json.put(LogKeys.keyAction, "REDIRECT")
                // Sends the page name rather than a URL, so logs can tell which guide step the
                // click came from.
                json.put("page_url", getPageName())
                UiLogHandler.instance.postClick(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Simulates a tap on the first tile, so the page opens with an option already chosen.
        findViewById<CheckImageView>(R.id.checkImageView1).performClick()

    }


}
