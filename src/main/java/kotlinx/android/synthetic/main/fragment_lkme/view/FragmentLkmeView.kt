// Written by hand in place of the synthetic view properties that the Kotlin Android Extensions
// plugin generated for layout fragment_lkme (used by LkmeFragment; the plugin can't run from
// kotlin-maven-plugin). Each finds its view in the view they are read on, or is null when it isn't
// there.
package kotlinx.android.synthetic.main.fragment_lkme.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.other.R
import kotlinx.android.synthetic.SyntheticViews

val View.list get() = SyntheticViews.find<RecyclerView>(this, R.id.list)
val View.match_btn get() = SyntheticViews.find<TextView>(this, R.id.match_btn)
val View.no_data_tip get() = SyntheticViews.find<LinearLayout>(this, R.id.no_data_tip)
val View.no_vip_bg get() = SyntheticViews.find<ImageView>(this, R.id.no_vip_bg)
val View.no_vip_btn get() = SyntheticViews.find<TextView>(this, R.id.no_vip_btn)
val View.no_vip_view get() = SyntheticViews.find<FrameLayout>(this, R.id.no_vip_view)
val View.swipe get() = SyntheticViews.find<SwipeRefreshLayout>(this, R.id.swipe)
