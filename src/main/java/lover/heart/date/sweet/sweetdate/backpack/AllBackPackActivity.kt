/*
 * Hosts AllBackPackFragment full screen, passing along the two string extras (missing extras
 * become empty strings) and using a light status bar.
 */
package lover.heart.date.sweet.sweetdate.backpack

import android.os.Bundle

import com.example.config.base.BaseActivity
import com.example.config.StatusBarUtils

import lover.heart.date.sweet.sweetdate.R

class AllBackPackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_all_back_pack)
        val activityType = intent.getStringExtra(AllBackPackFragment.ACTIVITYTYPE)?:""
        val fragmentType = intent.getStringExtra(AllBackPackFragment.FRAGMENTTYPE)?:""
        // commitNow attaches the fragment at once, before the status bar is set.
        supportFragmentManager.beginTransaction().replace(R.id.all_backpack_fl, AllBackPackFragment.newInstance(activityType, fragmentType)).commitNow()
        StatusBarUtils.setLightStatusBar(this)
    }
}
