package lover.heart.date.sweet.sweetdate.square

import android.os.Bundle
import com.example.config.base.BaseActivity

/**
 * Holds SquareNotificationFragment: the likes, comments and replies to the user's moments.
 */
class SquareNotificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SquareNotificationFragment.newInstance(intent.extras))
                .commitNow()
        }
    }
}
