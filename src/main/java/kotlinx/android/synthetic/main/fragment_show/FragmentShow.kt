// Written by hand in place of the synthetic view properties that the Kotlin Android Extensions
// plugin generated for layout fragment_show (used by ShowFragment; the plugin can't run from
// kotlin-maven-plugin). Each finds its view in the fragment's view, or is null when it isn't there.
package kotlinx.android.synthetic.main.fragment_show

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.config.view.RechargeImageButton
import kotlinx.android.synthetic.SyntheticViews
import lover.heart.date.sweet.sweetdate.R

val Fragment.no_data_tip get() = SyntheticViews.find<TextView>(this, R.id.no_data_tip)
val Fragment.recharge_coin get() = SyntheticViews.find<RechargeImageButton>(this, R.id.recharge_coin)
val Fragment.show_refresh get() = SyntheticViews.find<SwipeRefreshLayout>(this, R.id.show_refresh)
val Fragment.show_rv get() = SyntheticViews.find<RecyclerView>(this, R.id.show_rv)
