/*
 * Yes/no guide page about trying new things. Its two CheckImageView options feed the shared
 * single-choice logic. Continue stores the answer under the try-new-things key, opens HomeActivity
 * as a new task and finishes the guide activities held by ActivityStack.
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
import lover.heart.date.sweet.sweetdate.HomeActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.view.checkview.CheckImageView
import org.json.JSONObject

class GuideFourthActivity : GuideAbstractActivity() {

    override fun addView() {
        var tmpArray = arrayView!!
        tmpArray.add(findViewById<CheckImageView>(R.id.checkImageView1))
        tmpArray.add(findViewById<CheckImageView>(R.id.checkImageView2))
    }

    override fun getPageName(): String {
        return "Boot_page_5"
    }

    override fun hasChecked() {
        // Runs on every check change reported by the base class, so the button is enabled at the
        // first selection and never disabled again here.
        findViewById<Button>(R.id.tv_continue)?.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<CheckImageView>(R.id.checkImageView1).setImage(R.drawable.guide_fourth_1)
        findViewById<CheckImageView>(R.id.checkImageView2).setImage(R.drawable.guide_fourth_2)

        findViewById<CheckImageView>(R.id.checkImageView1).setTvText("YES")
        findViewById<CheckImageView>(R.id.checkImageView2).setTvText( "NO")

        findViewById<Button>(R.id.tv_continue)?.click {
            // Only the first option counts as yes. The second option and the no-selection value -1
            // both store "Don't want to try new things".
            if (getCheckedView() == R.id.checkImageView1) {
                CacheStore.instance.apply {
                    putString2(ConfigKeys.UserInfo.tryNewThingsKey(), "Want to try new things")
                }

            } else {
                CacheStore.instance.apply {
                    putString2(ConfigKeys.UserInfo.tryNewThingsKey(), "Don't want to try new things")
                }
            }

            val intent = Intent(this, HomeActivity::class.java)
            // CLEAR_TASK together with NEW_TASK drops the existing task, so back from HomeActivity
            // does not return to the guide.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            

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
            // Called after startActivity, so HomeActivity has already been requested before the
            // remaining guide activities are closed.
            ActivityStack.finishAll()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_guide_fourth
    }
}
