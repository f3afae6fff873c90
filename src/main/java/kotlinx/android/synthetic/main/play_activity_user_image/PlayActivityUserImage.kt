// Written by hand in place of the synthetic view properties that the Kotlin Android Extensions
// plugin generated for layout play_activity_user_image (used by PlayUserVideoActivity; the plugin
// can't run from kotlin-maven-plugin). Each finds its view in the activity, or is null when it
// isn't there.
package kotlinx.android.synthetic.main.play_activity_user_image

import android.app.Activity
import android.widget.ImageView
import com.example.other.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.android.synthetic.SyntheticViews

val Activity.close_iv get() = SyntheticViews.find<ImageView>(this, R.id.close_iv)
val Activity.img get() = SyntheticViews.find<ImageView>(this, R.id.img)
val Activity.player get() = SyntheticViews.find<StandardGSYVideoPlayer>(this, R.id.player)
