/*
 * Hosts one RecommendMultLiveFragment, built with newInstance(true) and placed into the container
 * view of activity_party, plus a back image that finishes the activity.
 */
package lover.heart.date.sweet.sweetdate.party

import android.os.Bundle
import android.widget.ImageView
import com.example.config.base.BaseActivity
import com.example.config.clickWithDelay
import lover.heart.date.sweet.sweetdate.R

class PartyActivity : BaseActivity() {
    var recommendMultLiveFragment: RecommendMultLiveFragment? = null


    override fun isDarkStatusBarModel(): Boolean {
        return true
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_party)
        val liveFragment = RecommendMultLiveFragment.newInstance(true)
        recommendMultLiveFragment = liveFragment
        // newInstance may yield null, in which case no fragment is added and the field stays null.
        liveFragment?.let {
            // commitNow runs the replace synchronously, so the fragment is attached before
            // onCreate continues.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, it)
                .commitNow()

        }
        findViewById<ImageView>(R.id.back)?.let {
            it.clickWithDelay {
                finish()
            }
        }
    }
}
