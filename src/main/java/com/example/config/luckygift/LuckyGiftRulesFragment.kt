/*
 * Shows the rules of the lucky gift lamps in three tiers, gold, silver and copper. Each tier has a
 * price line and a list. A rule model can be passed in through the arguments; if there is none, it
 * is fetched from the API once the view exists. The three lists are created once and handed to
 * their adapters, and updateUI refills them in place. The adapters must exist before updateUI
 * runs, or the refill is never shown.
 */
package com.example.config.luckygift

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.config.GiftResources
import com.example.config.R
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.LuckyGiftNames
import com.example.config.luckygift.adapter.LuckyGiftRuleAdapter
import com.example.config.model.LuckyGiftRuleModel
import com.example.config.model.gift.GiftModel
import com.example.config.stats.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_lucky_gift_rules.*

class LuckyGiftRulesFragment : BaseJavisFragment() {

    companion object {

        private val PARAM_DATA: String = "PARAM_DATA"

        fun getParamDataKey(): String {
            return PARAM_DATA
        }

        @JvmStatic
        fun newInstance(data: LuckyGiftRuleModel?) = create(data)

        /**
         * The model is stored only when it is non-null, so a null argument leads onCreate to leave
         * ruleModel unset.
         */
        fun create(data: LuckyGiftRuleModel?): LuckyGiftRulesFragment {
            val fragment = LuckyGiftRulesFragment()
            val args = Bundle()
            data?.let {
                args.putSerializable(getParamDataKey(), it)
            }
            fragment.arguments = args
            return fragment
        }
    }


    private var ruleModel: LuckyGiftRuleModel? = null

    private var goldList: ArrayList<GiftModel> = ArrayList()
    private var silverList: ArrayList<GiftModel> = ArrayList()
    private var copperList: ArrayList<GiftModel> = ArrayList()

    // Default coin prices per play, used when GiftResources has no gift with the lamp's name.
    private var goldPlayPerCoins = 500
    private var silverPlayPerCoins = 200
    private var copperPlayPerCoins = 50

    private var goldAdapter: LuckyGiftRuleAdapter? = null
    private var silverAdapter: LuckyGiftRuleAdapter? = null
    private var copperAdapter: LuckyGiftRuleAdapter? = null

    // Each price replaces its default when the named gift is found, then is shown in that tier's
    // rule string; for example, a missing gold gift shows 500.
    private fun getLampPrice() {
        GiftResources.findGiftByName(LuckyGiftNames.getGoldLampName())?.let {
            goldPlayPerCoins = it.coins
        }
        gold_rule?.text = getString(R.string.gold_rule, goldPlayPerCoins.toString())


        GiftResources.findGiftByName(LuckyGiftNames.getSilverLampName())?.let {
            silverPlayPerCoins = it.coins
        }
        silver_rule?.text = getString(R.string.silver_rule, silverPlayPerCoins.toString())


        GiftResources.findGiftByName(LuckyGiftNames.getCopperLampName())?.let {
            copperPlayPerCoins = it.coins
        }
        copper_rule?.text = getString(R.string.copper_rule, copperPlayPerCoins.toString())

    }

    @SuppressLint("CheckResult")
    private fun getLuckyGiftRule() {
        // Subscribes with next, error, complete and subscribe handlers; only the next handler
        // stores the model and redraws.
        ApiManager.api.getLuckyGiftRule()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ruleModel = it
                updateUI()
            }, {

            }, {

            }, {

            })
    }

    private fun updateUI() {
        ruleModel?.apply {
            // An empty or null detail keeps the text already in the layout.
            if (!ruleDetail.isNullOrEmpty()) {
                rule_tv?.text = ruleDetail
            }
            // A null tier list is left as it was, while an empty one clears that tier. Clearing
            // and refilling the same list object keeps the adapter bound to it.
            goldLampList?.let {
                goldList.clear()
                goldList.addAll(it)
                goldAdapter?.notifyDataSetChanged()
            }
            silverLampList?.let {
                silverList.clear()
                silverList.addAll(it)
                silverAdapter?.notifyDataSetChanged()
            }
            copperLampList?.let {
                copperList.clear()
                copperList.addAll(it)
                copperAdapter?.notifyDataSetChanged()
            }
        }
    }


    private fun initView() {
        getLampPrice()

        // The adapters wrap the fragment's own lists, so these lines must run before updateUI.
        goldAdapter = LuckyGiftRuleAdapter(goldList)
        gold_rule_rv?.layoutManager = LinearLayoutManager(context)
        gold_rule_rv?.adapter = goldAdapter


        silverAdapter = LuckyGiftRuleAdapter(silverList)
        silver_rule_rv?.layoutManager = LinearLayoutManager(context)
        silver_rule_rv?.adapter = silverAdapter


        copperAdapter = LuckyGiftRuleAdapter(copperList)
        copper_rule_rv?.layoutManager = LinearLayoutManager(context)
        copper_rule_rv?.adapter = copperAdapter

        // A model from the arguments is drawn directly, without a network call.
        if (ruleModel == null) {
            getLuckyGiftRule()
        } else {
            updateUI()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checking for null first stops the cast from failing when no model was passed.
        arguments?.takeIf { it.getSerializable(PARAM_DATA) != null }
            ?.apply {
                ruleModel = getSerializable(PARAM_DATA) as LuckyGiftRuleModel
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lucky_gift_rules, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
