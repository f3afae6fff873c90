/*
 * Hosts a ProfileFragment in the activity_profile container and logs each activity result it
 * receives.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.content.Intent
import android.os.Bundle
import androidx.navigation.ui.R
import com.example.config.Logger
import com.example.config.base.BaseActivity
import lover.heart.date.sweet.sweetdate.profile.ui.profile.ProfileFragment

class ProfileActivity : BaseActivity() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Calling super first keeps FragmentActivity's forwarding of results to fragments.
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("wocao", "result $resultCode$data")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.vdate.match.like.uu.R.layout.activity_profile)
        // Only a fresh start adds the fragment; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ProfileFragment.newInstance())
                .commitNow()
        }
    }
}
