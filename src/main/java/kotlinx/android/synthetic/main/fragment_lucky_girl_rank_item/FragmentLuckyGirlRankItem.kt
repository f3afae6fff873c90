// Written by hand in place of the synthetic view properties that the Kotlin Android Extensions
// plugin generated for layout fragment_lucky_girl_rank_item (used by ItemLuckyGirlRankFragment; the
// plugin can't run from kotlin-maven-plugin). Each finds its view in the fragment's view, or is
// null when it isn't there.
package kotlinx.android.synthetic.main.fragment_lucky_girl_rank_item

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.coins_tv1 get() = SyntheticViews.find<TextView>(this, R.id.coins_tv1)
val Fragment.coins_tv2 get() = SyntheticViews.find<TextView>(this, R.id.coins_tv2)
val Fragment.coins_tv3 get() = SyntheticViews.find<TextView>(this, R.id.coins_tv3)
val Fragment.one_header get() = SyntheticViews.find<ImageView>(this, R.id.one_header)
val Fragment.one_name get() = SyntheticViews.find<TextView>(this, R.id.one_name)
val Fragment.rank_rv get() = SyntheticViews.find<RecyclerView>(this, R.id.rank_rv)
val Fragment.three_header get() = SyntheticViews.find<ImageView>(this, R.id.three_header)
val Fragment.three_name get() = SyntheticViews.find<TextView>(this, R.id.three_name)
val Fragment.two_header get() = SyntheticViews.find<ImageView>(this, R.id.two_header)
val Fragment.two_name get() = SyntheticViews.find<TextView>(this, R.id.two_name)
