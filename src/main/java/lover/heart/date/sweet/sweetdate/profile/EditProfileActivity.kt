/*
 * Hosts an EditProfileFragment and routes back presses to it. On Android P and later the window
 * may draw into the display cutout on short edges.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.navigation.ui.R
import com.example.config.base.BaseActivity
import lover.heart.date.sweet.sweetdate.profile.ui.editprofile.EditProfileFragment

class EditProfileActivity : BaseActivity() {
    var fragment: EditProfileFragment? = null

    /**
     * While the fragment reference is set, back is handled by its backupPress. After recreation
     * the restored fragment is looked up from the container.
     */
    override fun onBackPressed() {
        // The default back runs only when no EditProfileFragment is known; otherwise this method
        // calls backupPress and does not finish the activity itself.
        if (fragment == null) {
            super.onBackPressed()
        } else {
            fragment?.backupPress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // layoutInDisplayCutoutMode exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        setContentView(com.vdate.match.like.uu.R.layout.edit_profile_activity)
        if (savedInstanceState == null) {
            fragment = EditProfileFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment!!)
                .commitNow()
        } else {
            // as? gives null if the container holds some other fragment type, which falls back to
            // the default back handling.
            fragment = supportFragmentManager.findFragmentById(R.id.container) as? EditProfileFragment
        }
    }
}
