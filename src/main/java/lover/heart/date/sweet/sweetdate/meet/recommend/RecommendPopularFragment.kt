/*
 * Fragment for the POPULAR recommendation tab, reporting POPULAR as its fragment and page type to
 * RecommendBaseFragment. It creates instances with an empty argument bundle and reads no intent
 * data.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.log.umeng.log.LogValues
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import lover.heart.date.sweet.sweetdate.R

class RecommendPopularFragment : RecommendBaseFragment() {

    override fun getFragmentType(): FragmentType {
        return FragmentType.POPULAR
    }

    override fun getPageType(): String {
        return PageType.POPULAR.PAGE
    }

    override fun getConsumptionStatisticsPageType(): String {
        return LogValues.popularPage()
    }

    override fun getIntentData(bundle: Bundle?) {

    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_TASK")])
    fun hasLockVip(times: String) {
        // Every UPDATE_TASK event hides the charge tip and rebinds all rows, even when the tip was
        // already hidden; view!! throws if the fragment has no view at that moment.
        view!!.findViewById<AppCompatTextView>(R.id.tv_charge_tip)?.visibility = View.GONE
        recommendAdapter?.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance(): RecommendPopularFragment {
            return create()
        }

        fun create(): RecommendPopularFragment {
            val fragment = RecommendPopularFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
