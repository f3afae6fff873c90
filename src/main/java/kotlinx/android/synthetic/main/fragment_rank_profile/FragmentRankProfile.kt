// Written by hand in place of the synthetic view properties that the Kotlin Android Extensions
// plugin generated for layout fragment_rank_profile (used by BlockedListFragment; the plugin can't
// run from kotlin-maven-plugin). Each finds its view in the fragment's view, or is null when it
// isn't there.
package kotlinx.android.synthetic.main.fragment_rank_profile

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.SyntheticViews
import lover.heart.date.sweet.sweetdate.R

val Fragment.back get() = SyntheticViews.find<ImageView>(this, R.id.back)
val Fragment.bar get() = SyntheticViews.find<FrameLayout>(this, R.id.bar)
val Fragment.empty_img get() = SyntheticViews.find<ImageView>(this, R.id.empty_img)
val Fragment.no_data_tip get() = SyntheticViews.find<FrameLayout>(this, R.id.no_data_tip)
val Fragment.rank_list get() = SyntheticViews.find<RecyclerView>(this, R.id.rank_list)
val Fragment.rank_refresh get() = SyntheticViews.find<SwipeRefreshLayout>(this, R.id.rank_refresh)
