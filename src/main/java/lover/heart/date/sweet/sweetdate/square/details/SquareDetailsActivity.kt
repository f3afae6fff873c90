/*
 * Hosts a single SquareDetailsFragment, built from the launching intent's square id, author udid,
 * author country, optional comment data and source channel. It also passes window focus changes on
 * to that fragment.
 */
package lover.heart.date.sweet.sweetdate.square.details

import android.os.Bundle
import com.example.config.base.BaseActivity
import com.example.config.config.ChannelConfig
import com.example.config.model.CommentModelData
import lover.heart.date.sweet.sweetdate.R

class SquareDetailsActivity : BaseActivity() {

    var squareDetailsFragment: SquareDetailsFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_square_details)
        // Any missing string extra becomes an empty string instead of null.
        var id = intent.getStringExtra("SQUARE_ID") ?: ""
        var authorUdid = intent.getStringExtra("AUTHOR_UDID") ?: ""
        var authorCountry = intent.getStringExtra("AUTHOR_COUNTRY") ?: ""
        val commentSerializable = intent?.getSerializableExtra("COMMENT_MODEL_DATA")
        val channel = intent?.getStringExtra(SquareDetailsFragment.SOURCE_CHANNEL)

        // When no channel extra is given, ChannelConfig's default channel type is used.
        val channelType = channel ?: ChannelConfig.getDefaultChannelType()
        // COMMENT_MODEL_DATA is optional. When present it must be a CommentModelData, or the cast
        // throws ClassCastException. When absent, the fragment receives null.
        if (commentSerializable != null) {
            squareDetailsFragment = SquareDetailsFragment.newInstance(
                id,
                authorUdid,
                authorCountry,
                (commentSerializable as CommentModelData),
                channelType
            )
            squareDetailsFragment?.let {
                // commitNow attaches the fragment synchronously, so it is in place before onCreate
                // returns and before any focus change reaches it.
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it)
                    .commitNow()
            }
        } else {
            squareDetailsFragment = SquareDetailsFragment.newInstance(
                id,
                authorUdid,
                authorCountry,
                null,
                channelType
            )
            squareDetailsFragment?.let {
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it)
                    .commitNow()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes focus changes to the fragment, and does nothing while no fragment has been
        // created.
        squareDetailsFragment?.onWindowFocusChanged(hasFocus)
    }

}
