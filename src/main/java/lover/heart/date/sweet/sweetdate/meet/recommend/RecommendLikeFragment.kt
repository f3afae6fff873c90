/*
 * Shows a two-column grid of recommended Girl entries for the like page, on top of
 * RecommendBaseFragment, which receives the page and fragment types through the overrides here.
 * showRecList is the entry point for data. It reveals a lazily inflated tip area, then reuses or
 * creates a single LiveEndRecAdapter, and routes taps either to a live room or to toAuthor. Report
 * events arrive over RxBus on the main thread and are handed to the base class.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.config.AppConfig
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.Girl
import com.example.config.view.SpaceItemDecoration
import com.example.config.view.SpeedGridLayoutManger
import com.example.other.liveroom.adapter.LiveEndRecAdapter
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.share.Navigator
import me.jessyan.autosize.utils.AutoSizeUtils

class RecommendLikeFragment : RecommendBaseFragment() {
    /**
     * Created on the first non-empty showRecList call and kept for later calls, which swap its
     * data instead of building a new adapter.
     */
    var emptyRecAdapter: LiveEndRecAdapter? = null


    var mSpaceTag: Int = 0

    override fun getLayoutResId() = R.layout.fragment_meet_rec

    override fun getIntentData(bundle: Bundle?) {}


    override fun getPageType(): String {
        return PageType.LIKE.PAGE
    }

    override fun getConsumptionStatisticsPageType(): String {
        return LogValues.statisticsPageType
    }

    override fun getFragmentType(): FragmentType {
        return FragmentType.LIKE
    }


    override fun showRecList(recData: ArrayList<Girl>) {
        // An empty list hides the tip area and leaves any existing grid as it was.
        if (recData.isNullOrEmpty()) {
            view?.findViewById<LinearLayout>(R.id.empty_rec_tip)?.visibility = View.GONE
            return
        }

        if (view == null) {
            return
        }

        // A ViewStub has a parent only until it is inflated, so this inflates the stub once;
        // calling inflate on an already inflated stub would throw.
        if (view?.findViewById<ViewStub>(R.id.empty_rec_sv)?.parent != null) view?.findViewById<ViewStub>(R.id.empty_rec_sv)?.inflate()
        view?.findViewById<LinearLayout>(R.id.empty_rec_tip)?.visibility = View.VISIBLE

        val recyclerView: RecyclerView = view?.findViewById(R.id.recommend_girl_list) ?: return
        recyclerView.layoutManager = SpeedGridLayoutManger(recyclerView.context, 2, GridLayoutManager.VERTICAL, false)

        // On the reuse path the old items are cleared before the new ones are appended. The
        // adapter is reattached only if the list currently holds a different one.
        if (emptyRecAdapter != null) {
            emptyRecAdapter?.data?.clear()
            emptyRecAdapter?.notifyDataSetChanged()
            emptyRecAdapter?.addData(recData)
            if (recyclerView.adapter !== emptyRecAdapter) recyclerView.adapter = emptyRecAdapter
        } else {
            emptyRecAdapter = LiveEndRecAdapter(R.layout.item_rec_girl, recData)
            // Live girls open their live room with the current source tag; every other girl goes
            // through toAuthor with the tapped position.
            emptyRecAdapter?.setOnItemClickListener { adapter, view, position ->
                val girlBean = adapter.data[position] as Girl
                if (girlBean.living) { // 直播间
                    recyclerView.context?.let {
                        Navigator.openLiveRoomFromGirl(girlBean, it, AppConfig.getSourceTag())
                    }
                } else {
                    toAuthor(girlBean, position)
                }
            }
            recyclerView.adapter = emptyRecAdapter
        }

        // Decorations stack, so spacing (2dp each way) is added only when the list has none yet.
        mSpaceTag += 1
        if (recyclerView.itemDecorationCount == 0)
            recyclerView.addItemDecoration(SpaceItemDecoration(AutoSizeUtils.dp2px(App.instance, 2f), AutoSizeUtils.dp2px(App.instance, 2f)))
    }


    /**
     * Called by RxBus for events posted under the REPORT_AUTHOR tag, delivered on the main thread.
     */
    @Subscribe(tags = [Tag("REPORT_AUTHOR")], thread = EventThread.MAIN_THREAD)
    fun reportAuthor(udid: String?) {
        reportAuthorBase(udid)
    }

    companion object {
        private val TAG = RecommendLikeFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): RecommendLikeFragment {
            val fragment = RecommendLikeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }


}
