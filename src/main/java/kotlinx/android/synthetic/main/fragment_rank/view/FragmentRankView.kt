// Written by hand in place of the synthetic view properties that the Kotlin Android Extensions
// plugin generated for layout fragment_rank (used by CPRankPageFragment; the plugin can't run from
// kotlin-maven-plugin). Each finds its view in the view they are read on, or is null when it isn't
// there.
package kotlinx.android.synthetic.main.fragment_rank.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.SyntheticViews
import lover.heart.date.sweet.sweetdate.R

val View.empty_tip get() = SyntheticViews.find<TextView>(this, R.id.empty_tip)
val View.rank_list get() = SyntheticViews.find<RecyclerView>(this, R.id.rank_list)
val View.rank_refresh get() = SyntheticViews.find<SwipeRefreshLayout>(this, R.id.rank_refresh)
val View.rules get() = SyntheticViews.find<TextView>(this, R.id.rules)
