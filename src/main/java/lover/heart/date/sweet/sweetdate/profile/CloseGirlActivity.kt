/*
 * Hosts a CloseRankPageFragment built from the intent extras, reusing the blocked_list_activity
 * layout and dark status bar mode.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.os.Bundle
import com.example.config.Logger
import com.example.config.base.BasePayActivity
import lover.heart.date.sweet.sweetdate.profile.ui.rank.CloseRankPageFragment

class CloseGirlActivity : BasePayActivity() {
    companion object

    val TAG = CloseGirlActivity::class.java.simpleName
    var closeRankPageFragment: CloseRankPageFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug(TAG, "onCreate")
        setContentView(com.vdate.match.like.uu.R.layout.blocked_list_activity)

        // On recreation the fragment manager restores the fragment, so the field stays null and no
        // second one is added.
        if (savedInstanceState == null) {
            closeRankPageFragment = CloseRankPageFragment.newInstance(intent.extras)
            closeRankPageFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(androidx.navigation.ui.R.id.container, it)
                    .commitNow()
            }
        }
    }

    /**
     * Returning true selects the base activity's dark status bar handling.
     */
    override fun isDarkStatusBarModel(): Boolean {
        return true
    }
}
