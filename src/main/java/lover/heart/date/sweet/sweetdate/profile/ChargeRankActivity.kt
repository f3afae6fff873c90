/*
 * Shows a GirlRankTabFragment for the Girl passed in the intent, below a status bar spacer and
 * over a rank background image. onCreate sets the layout, then initStatusBar sizes the spacer.
 * initView then wires back, loads the background bitmap asynchronously and attaches the fragment.
 * Both init steps look views up by id, so they must run after setContentView.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.ImageLoader2
import com.example.config.ScreenUtils2
import com.example.config.base.BaseActivity
import com.example.config.model.Girl
import com.example.config.setOnThrottleClick
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.profile.ui.rank.GirlRankTabFragment

class ChargeRankActivity : BaseActivity() {
    var girl: Girl? = null

    fun initStatusBar() {
        val layoutParams =
            findViewById<View>(R.id.status_bar).layoutParams
        // -1 is MATCH_PARENT; the height equals the system status bar height, so the content
        // starts below it.
        layoutParams.width = -1
        layoutParams.height = ScreenUtils2.getStatusBarHeight()
        findViewById<View>(R.id.status_bar).layoutParams = layoutParams
    }

    fun initView() {
        findViewById<ImageView>(R.id.back)?.setOnThrottleClick {
            finish()
        }

        ImageLoader2.with(this)
            .asBitmap()
            .load(com.vdate.match.like.uu.R.drawable.icon_rank_bg)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    findViewById<ImageView>(R.id.background)?.setImageBitmap(resource)
                }
            })

        // A missing extra gives a null girl, which is passed on to the fragment as it is.
        girl = intent.getSerializableExtra(GirlRankTabFragment.getGirlArgKey()) as Girl?

        if (supportFragmentManager.findFragmentById(androidx.transition.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    androidx.transition.R.id.content,
                    GirlRankTabFragment.newInstance(girl)
                )
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.vdate.match.like.uu.R.layout.activity_charge_rank)
        initStatusBar()
        initView()
    }
}
