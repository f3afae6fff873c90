/*
 * Hosts one of three lucky-gift panels (ranking, rules or winning records) in a bottom sheet and
 * shows a "my rank" bar at the bottom. newInstance packs the panel type and optional rule model
 * into arguments. getIntentData reads them back before initView picks the child fragment and
 * background. Events tagged UI_LUCKY_MY_RANK then hide or show the bottom bar, which is filled
 * only on its first showing.
 */
package com.example.config.luckygift

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.singleClick
import com.example.config.config.LuckyKeys
import com.example.config.config.RankFilterState
import com.example.config.dialog.BaseBottomSheetDialog
import com.example.config.model.LuckyGiftRuleModel
import com.example.config.view.RoundedBorderTransform
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

//幸运礼物排行榜、规则、中奖记录底部弹窗
class LuckyGirlRankBottomSheetDialog : BaseBottomSheetDialog() {

    /**
     * Panel type read from arguments; initView's when compares it against the LuckyKeys keys.
     */
    var fragmentType = ""
    /**
     * Rule model passed through to LuckyGiftRulesFragment; stays null when none was supplied.
     */
    var ruleData: LuckyGiftRuleModel?=null
    companion object {
        val DIALOG_TYPE = "DIALOG_TYPE"
        val LUCKY_RULE_DATA = "LUCKY_RULE_DATA"

        @JvmStatic
        fun newInstance(type: String, luckyRuleData: LuckyGiftRuleModel? = null): LuckyGirlRankBottomSheetDialog {
            return LuckyGirlRankBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putString(DIALOG_TYPE, type)
                    // Only a non-null model is stored, so getIntentData finds no LUCKY_RULE_DATA
                    // entry and leaves ruleData null.
                    if(luckyRuleData!=null)  putSerializable(LUCKY_RULE_DATA, luckyRuleData)
                }
            }
        }
    }

    override fun getIntentData(bundle: Bundle?) {
        // A missing type becomes an empty string and is then matched like any other value in
        // initView.
        fragmentType = bundle?.getString(DIALOG_TYPE) ?: ""
        if (bundle?.getSerializable(LUCKY_RULE_DATA) != null) {
            ruleData = bundle?.getSerializable(LUCKY_RULE_DATA)as LuckyGiftRuleModel
        }

    }

    /**
     * Layout must contain content_fra for the child fragment, plus bg_iv, dialog_title,
     * dialog_return and the my_rank bar with its avatar, rank and coin views.
     */
    override fun getResLayoutId(): Int = R.layout.dialog_lucky_girl_rank

    override fun initView() {
        // Exactly one child fragment is added to content_fra per call; any value that is neither
        // the rank key nor the rule key selects the winning-record panel.
        when (fragmentType) {
            // The ranking branch leaves the layout's own background and title state untouched.
            LuckyKeys.getLuckyRank() -> childFragmentManager.beginTransaction()
                .add(R.id.content_fra, AllLuckyGirlRankFragment.newInstance()).commit()
            LuckyKeys.getLuckyRule() -> {
                childFragmentManager.beginTransaction()
                    .add(R.id.content_fra, LuckyGiftRulesFragment.newInstance(ruleData)).commit()
                requireView().findViewById<ImageView>(R.id.bg_iv).setImageResource(R.drawable.lucky_girl_rule_bg)
            }
            else->{
                childFragmentManager.beginTransaction()
                    .add(R.id.content_fra, LuckyWinningRecordFragment.newInstance()).commit()
                requireView().findViewById<ImageView>(R.id.bg_iv).setImageResource(R.drawable.lucky_girl_rank_bg1)
                // Only the winning-record panel reveals the dialog title.
                requireView().findViewById<TextView>(R.id.dialog_title)?.visibility = View.VISIBLE
            }


        }
        requireView().findViewById<ImageView>(R.id.dialog_return)?.singleClick {
            dismiss()
        }
    }


    /**
     * Opting into the event bus lets setVisibilityBottom receive UI_LUCKY_MY_RANK events.
     */
    override fun setEnableBus(): Boolean = true

    //显示或隐藏底部我的排名栏，首次显示时填充头像、名次和金币
    @Subscribe(tags = [Tag("UI_LUCKY_MY_RANK")], thread = EventThread.MAIN_THREAD)
    fun setVisibilityBottom(args: String) {
        // The "my rank" filter key hides the bar; any other string shows it.
        if (args == RankFilterState.getMyRankKey()) {
            requireView().findViewById<ConstraintLayout>(R.id.my_rank)?.visibility = View.GONE
        } else {
            // Avatar, rank and coins are filled only once, from the values CommonConfig holds at
            // the first showing; later events just toggle visibility.
            if (!isData) {
                isData = true
                val sessionId = CommonConfig.getInstance().sessionId
                // Without a session id, the default icon is loaded directly with the same rounded
                // border as a fetched avatar.
                if (sessionId.isNullOrEmpty()) {
                    ImageLoader2.with(this).load(R.drawable.default_icon_round)
                        .transform(RoundedBorderTransform(context,2, Color.parseColor("#80FFFFFF")))
                        .error(R.drawable.default_icon_round)
                            .into(requireView().findViewById<ImageView>(R.id.avatar_iv))
                }else{
                    ImageLoader2.with(this).load(ImageUrlModel(sessionId))
                        .placeholder(R.drawable.default_icon_round)
                        .transform(RoundedBorderTransform(context,2, Color.parseColor("#80FFFFFF")))
                        .error(R.drawable.default_icon_round).into(requireView().findViewById<ImageView>(R.id.avatar_iv))
                }
                // Values from 1 to 99 appear as is, for example 5 gives "NO.5"; 0 and anything 100
                // or above show "NO.99+".
                if(CommonConfig.getInstance().chatPrice != 0&&CommonConfig.getInstance().chatPrice <100) {
                    requireView().findViewById<TextView>(R.id.rank_index)?.text =
                        "NO.${CommonConfig.getInstance().chatPrice}"
                }else{
                    requireView().findViewById<TextView>(R.id.rank_index)?.text = "NO.99+"
                }
                requireView().findViewById<TextView>(R.id.dialog_coins_tv)?.text =
                    CommonConfig.getInstance().pointCount.toString()
            }
            requireView().findViewById<ConstraintLayout>(R.id.my_rank)?.visibility = View.VISIBLE
        }
    }

    /**
     * Once set by setVisibilityBottom, it stays true for this dialog instance, so the bar is never
     * refilled.
     */
    var isData = false

}
