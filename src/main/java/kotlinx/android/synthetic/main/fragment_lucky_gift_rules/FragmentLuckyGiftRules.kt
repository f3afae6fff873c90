// Written by hand in place of the synthetic view properties that the Kotlin Android Extensions
// plugin generated for layout fragment_lucky_gift_rules (used by LuckyGiftRulesFragment; the plugin
// can't run from kotlin-maven-plugin). Each finds its view in the fragment's view, or is null when
// it isn't there.
package kotlinx.android.synthetic.main.fragment_lucky_gift_rules

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.copper_rule get() = SyntheticViews.find<TextView>(this, R.id.copper_rule)
val Fragment.copper_rule_rv get() = SyntheticViews.find<RecyclerView>(this, R.id.copper_rule_rv)
val Fragment.gold_rule get() = SyntheticViews.find<TextView>(this, R.id.gold_rule)
val Fragment.gold_rule_rv get() = SyntheticViews.find<RecyclerView>(this, R.id.gold_rule_rv)
val Fragment.rule_tv get() = SyntheticViews.find<TextView>(this, R.id.rule_tv)
val Fragment.silver_rule get() = SyntheticViews.find<TextView>(this, R.id.silver_rule)
val Fragment.silver_rule_rv get() = SyntheticViews.find<RecyclerView>(this, R.id.silver_rule_rv)
