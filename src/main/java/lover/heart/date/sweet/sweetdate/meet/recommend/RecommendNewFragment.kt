/*
 * Fragment for the NEW recommendation tab, built on RecommendBaseFragment and reporting NEW as its
 * fragment and page type. It listens on RxBus for two event tags that decide whether the charge
 * tip text view is shown. It also forwards author reports to the base class.
 * updateTvChargeTipVisibility changes the tip only when its visibility differs, and then rebinds
 * the adapter.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.CommonConfig
import com.example.config.log.umeng.log.LogValues
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import lover.heart.date.sweet.sweetdate.R

class RecommendNewFragment : RecommendBaseFragment() {
    override fun getFragmentType(): FragmentType {
        return FragmentType.NEW
    }

    override fun getPageType(): String {
        return PageType.NEW.PAGE
    }

    override fun getConsumptionStatisticsPageType(): String {
        return LogValues.newPage()
    }

    override fun getIntentData(bundle: Bundle?) {

    }

    // On the NEW tab the charge tip shows only while neither isExpired nor isTrial is set
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_TASK"),
        Tag("UPDATE_UNLOCK_NEW_CG_TAB")])
    fun hasLockVip(times: String) {
        if(getFragmentType() == FragmentType.NEW) {
            if (CommonConfig.getInstance().isExpired.not() && CommonConfig.getInstance().isTrial != true) {
                updateTvChargeTipVisibility(View.VISIBLE)
            } else {
                updateTvChargeTipVisibility(View.GONE)
            }

        } else {
            updateTvChargeTipVisibility(View.GONE)
        }
    }

    fun updateTvChargeTipVisibility(visibility: Int) {
        // view!! throws when the fragment has no view, so this must only run while the view
        // exists.
        val tv = view!!.findViewById<AppCompatTextView>(R.id.tv_charge_tip)
        if(tv != null && tv.visibility != visibility) {
            tv.visibility = visibility
            // Rows are rebound only when the tip actually changed, so repeated events with the
            // same state do nothing.
            recommendAdapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("REPORT_AUTHOR")])
    fun reportAuthor(girlId: String?) {
        reportAuthorBase(girlId)
    }


    companion object {
        @JvmStatic
        fun newInstance(): RecommendNewFragment {
            return create()
        }

        /**
         * Attaches an empty argument bundle; getIntentData reads nothing from it.
         */
        fun create(): RecommendNewFragment {
            val fragment = RecommendNewFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
