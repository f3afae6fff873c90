// Written by hand in place of the synthetic view properties that the Kotlin Android Extensions
// plugin generated for layout activity_video_recorder (used by VideoRecordActivity; the plugin
// can't run from kotlin-maven-plugin). Each finds its view in the activity, or is null when it
// isn't there.
package kotlinx.android.synthetic.main.activity_video_recorder

import android.app.Activity
import android.view.TextureView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.android.synthetic.SyntheticViews
import lover.heart.date.sweet.sweetdate.R

val Activity.cancel_iv get() = SyntheticViews.find<ImageView>(this, R.id.cancel_iv)
val Activity.chat_camera get() = SyntheticViews.find<TextureView>(this, R.id.chat_camera)
val Activity.control_iv get() = SyntheticViews.find<ImageView>(this, R.id.control_iv)
val Activity.duration_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.duration_ll)
val Activity.duration_tv get() = SyntheticViews.find<TextView>(this, R.id.duration_tv)
val Activity.ok_iv get() = SyntheticViews.find<ImageView>(this, R.id.ok_iv)
val Activity.tip_tv get() = SyntheticViews.find<TextView>(this, R.id.tip_tv)
