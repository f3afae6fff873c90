/*
 * Shows a BlockedListFragment built from the launching intent's extras inside the
 * blocked_list_activity layout, with dark status bar mode.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.os.Bundle
import com.example.config.Logger
import com.example.config.base.BasePayActivity
import lover.heart.date.sweet.sweetdate.profile.ui.profile.BlockedListFragment

class BlockedListActivity : BasePayActivity() {
    companion object

    val TAG = BlockedListActivity::class.java.simpleName
    var blockedListFragment: BlockedListFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug(TAG, "onCreate")
        setContentView(com.vdate.match.like.uu.R.layout.blocked_list_activity)

        // Skipped on recreation because the fragment manager restores the existing fragment, which
        // leaves blockedListFragment null.
        if (savedInstanceState == null) {
            blockedListFragment = BlockedListFragment.newInstance(intent.extras)
            blockedListFragment?.let {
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
