/*
 * Hosts a HomeRankTabFragment created with HomeAloneTypes.getAlone() in the container of the
 * activity_alone_rank layout.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.os.Bundle
import androidx.navigation.ui.R
import com.example.config.base.BaseActivity
import com.example.config.config.HomeAloneTypes
import lover.heart.date.sweet.sweetdate.profile.ui.rank.HomeRankTabFragment

class AloneRankActivity : BaseActivity() {
    var homeRankTabFragment: HomeRankTabFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.vdate.match.like.uu.R.layout.activity_alone_rank)
        // The fragment is created only on a fresh start; after recreation the fragment manager
        // restores it, so homeRankTabFragment stays null then.
        if (savedInstanceState == null) {
            homeRankTabFragment = HomeRankTabFragment.newInstance(HomeAloneTypes.getAlone())
            homeRankTabFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, it)
                    .commitNow()
            }
        }
    }
}
