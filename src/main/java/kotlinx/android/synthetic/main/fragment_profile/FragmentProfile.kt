// Written by hand in place of the synthetic view properties that the Kotlin Android Extensions
// plugin generated for layout fragment_profile (used by ProfileFragment; the plugin can't run from
// kotlin-maven-plugin). Each finds its view in the fragment's view, or is null when it isn't there.
package kotlinx.android.synthetic.main.fragment_profile

import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.SyntheticViews
import lover.heart.date.sweet.sweetdate.R

val Fragment.banner_ad get() = SyntheticViews.find<ViewStub>(this, R.id.banner_ad)
val Fragment.banner_ad_container get() = SyntheticViews.find<RelativeLayout>(this, R.id.banner_ad_container)
val Fragment.bg get() = SyntheticViews.find<ImageView>(this, R.id.bg)
val Fragment.copy_udid get() = SyntheticViews.find<TextView>(this, R.id.copy_udid)
val Fragment.copy_udid_fl get() = SyntheticViews.find<FrameLayout>(this, R.id.copy_udid_fl)
val Fragment.edit_2 get() = SyntheticViews.find<ImageView>(this, R.id.edit_2)
val Fragment.guide_cl get() = SyntheticViews.find<ConstraintLayout>(this, R.id.guide_cl)
val Fragment.header get() = SyntheticViews.find<FrameLayout>(this, R.id.header)
val Fragment.icon get() = SyntheticViews.find<ImageView>(this, R.id.icon)
val Fragment.name get() = SyntheticViews.find<TextView>(this, R.id.name)
val Fragment.profile get() = SyntheticViews.find<FrameLayout>(this, R.id.profile)
val Fragment.profile_layout get() = SyntheticViews.find<LinearLayout>(this, R.id.profile_layout)
val Fragment.profile_list get() = SyntheticViews.find<RecyclerView>(this, R.id.profile_list)
val Fragment.setup get() = SyntheticViews.find<ImageView>(this, R.id.setup)
