/*
 * Lists the backpack cards of one tab, taken from the backpack that AllBackPackFragment holds, and
 * opens the matching screen when a card is tapped. newInstance stores the activity and tab types
 * in the arguments, onCreate reads them back, and onViewCreated builds the adapter and fills it
 * through showCards. A pull to refresh posts BACKPACK_REFRESH on RxBus with these arguments. A
 * later BACKPACK_REFRESH_SUCCESS event stops the spinner and filters the cards again from the
 * shared backpack.
 */
package lover.heart.date.sweet.sweetdate.backpack

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.coin.AddActivity
import com.example.config.config.CouponFilters
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.AllCardList
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.backpack.calls.FreeOrDiscountActivity

/**
 * One page of the backpack: the cards of one tab type ("All" shows every card) from the
 * backpack that AllBackPackFragment loaded. Pulling down asks it to load again.
 */
class BackPackItemFragment : BaseJavisFragment() {

    private var activityType = ""
    private var fragmentType = CouponFilters.getAll()
    /**
     * Kept so that showCards and onDestroyView reach the adapter made in onViewCreated. Before the
     * first view exists it is null, and showCards then changes nothing.
     */
    private var adapter: BackPackItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or missing keys leave the defaults: an empty activity type and the All
        // tab.
        arguments?.let {
            activityType = it.getString(ACTIVITY_TYPE) ?: ""
            fragmentType = it.getString(FRAGMENT_TYPE) ?: CouponFilters.getAll()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_back_pack_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val itemAdapter = BackPackItemAdapter(activityType)
        itemAdapter.setOnBackPackItemClickListener(object : BackPackItemAdapter.OnBackPackItemClickListener {
            override fun onItemClick(view: View, allCardList: AllCardList) {
                useCard(allCardList)
            }
        })
        adapter = itemAdapter
        view.findViewById<RecyclerView>(R.id.backpack_item_list)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = itemAdapter
        }
        // The event carries this fragment's arguments, or an empty Bundle when there are none. The
        // spinner keeps turning until refreshSuccess turns it off.
        view.findViewById<SwipeRefreshLayout>(R.id.backpack_refresh)?.setOnRefreshListener {
            RxBus.get().post("BACKPACK_REFRESH", arguments ?: Bundle())
        }
        showCards()
    }

    /**
     * Stops the adapter's countdowns before the view goes away. The adapter field itself is kept,
     * and the next onViewCreated replaces it with a new one.
     */
    override fun onDestroyView() {
        adapter?.releaseCountDown()
        super.onDestroyView()
    }

    /**
     * The type argument is not read, so the fragment filters the reloaded backpack again on any
     * success event.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("BACKPACK_REFRESH_SUCCESS")])
    fun refreshSuccess(type: String?) {
        view?.findViewById<SwipeRefreshLayout>(R.id.backpack_refresh)?.isRefreshing = false
        showCards()
    }

    private fun showCards() {
        // Without a loaded backpack or card list it returns before touching the adapter, so the
        // list on screen stays as it was.
        val cards = AllBackPackFragment.getBackPackBean()?.allCardList ?: return
        val list = ArrayList<AllCardList>()
        for (card in cards) {
            // Null cards are dropped. The All tab keeps every other card, and any other tab keeps
            // only cards of its own type. For example, on the freeCalls tab the cards [freeCalls,
            // null, discountCalls] become [freeCalls].
            if (card != null && (fragmentType == CouponFilters.getAll() || card.cardType == fragmentType)) {
                list.add(card)
            }
        }
        adapter?.setData(list)
    }

    /** Call cards open the hosts they are good for; the other cards open the coin store. */
    private fun useCard(card: AllCardList) {
        // Free and discount call cards pass their type, their id and the log source to
        // FreeOrDiscountActivity. Every other card type, an unknown one included, opens
        // AddActivity without extras.
        if (card.cardType == CouponFilters.freeCalls || card.cardType == CouponFilters.discountCalls) {
            val intent = Intent(activity, FreeOrDiscountActivity::class.java)
            intent.putExtra("PARAMS_TYPE", card.cardType)
            intent.putExtra("PARAMS_ID", card.id)
            intent.putExtra("PREVIOUS_PAGE", LogValues.freeOrDiscountSource())
            startActivity(intent)
        } else {
            startActivity(Intent(activity, AddActivity::class.java))
        }
    }

    companion object {
        private const val ACTIVITY_TYPE = "ACTIVITY_TYPE"
        private const val FRAGMENT_TYPE = "FRAGMENT_TYPE"

        /**
         * The argument keys are exposed so other code can read or build the same Bundle that
         * newInstance writes.
         */
        @JvmStatic
        fun getActivityTypeKey(): String = ACTIVITY_TYPE

        @JvmStatic
        fun getFragmentTypeKey(): String = FRAGMENT_TYPE

        @JvmStatic
        fun newInstance(activityType: String, fragmentType: String): BackPackItemFragment {
            val fragment = BackPackItemFragment()
            fragment.arguments = Bundle().apply {
                putString(ACTIVITY_TYPE, activityType)
                putString(FRAGMENT_TYPE, fragmentType)
            }
            return fragment
        }
    }
}
