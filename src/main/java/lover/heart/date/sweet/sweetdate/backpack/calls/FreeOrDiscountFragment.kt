/*
 * Shows the people a free or discount call card can be used on. newInstance packs the card type,
 * card id and previous-page label into the arguments, and onCreate unpacks them and builds the
 * presenter. onViewCreated sets up the title, the paged list and its pull listeners, then asks the
 * presenter for the first page. The presenter answers through the FreeOrDiscountView callbacks,
 * which fill or extend the list, or show an empty state with a grid of suggested people. An item
 * click starts a video call with the card, opens a live room or opens a profile, after
 * SensorsLogReporter page values are set.
 */
package lover.heart.date.sweet.sweetdate.backpack.calls

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.config.click
import com.example.config.adapter.BackPackDialogAdapter
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.AppConfig
import com.example.config.config.CouponFilters
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.Girl
import com.example.config.StatusBarUtils
import com.example.config.view.SpaceItemDecoration
import com.example.config.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.brasabex.video.live.live.LiveActivity

import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.share.Navigator

import me.jessyan.autosize.utils.AutoSizeUtils

class FreeOrDiscountFragment : BaseJavisFragment(), FreeOrDiscountView {
    companion object {
        const val PARAMS_TYPE = "PARAMS_TYPE"
        const val PARAMS_ID = "PARAMS_ID"
        const val PREVIOUS_PAGE = "PREVIOUS_PAGE"
        /**
         * The keys are the companion constants read back in onCreate; a fragment built without
         * this method has no arguments and falls back to an empty type and card id -1.
         */
        fun newInstance(
            activityType: String,
            id: Int,
            previous_page: String
        ): FreeOrDiscountFragment {
            val fragment = FreeOrDiscountFragment()
            val bundle = Bundle()
            bundle.putString(PARAMS_TYPE, activityType)
            bundle.putInt(PARAMS_ID, id)
            bundle.putString(PREVIOUS_PAGE, previous_page)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Assigned in onCreate, which runs before onViewCreated calls refresh, so the presenter exists
     * before the list first uses it.
     */
    override lateinit var presenter: FreeOrDiscountPresenter

    var type: String = ""
    /**
     * -1 marks that no card was passed; it is also the value used when the argument is missing.
     */
    var cardId: Int = -1
    var previous_page: String = ""
    var adapter: FreeOrDiscountAdapter? = null
    /**
     * Last page recorded by SensorsLogReporter when the list was set up; it is put back as the
     * last page just before a call starts from this list.
     */
    var  backPackTriggerPage :String =""
    /**
     * Null until the first empty result inflates the empty_vs stub; after that it is kept so later
     * results can show or hide it.
     */
    private var emptyView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments each value falls back to its default: an empty type, card id -1 and
        // an empty previous page.
        type = arguments?.getString(PARAMS_TYPE, "") ?: ""
        cardId = arguments?.getInt(PARAMS_ID, -1) ?: -1
        previous_page = arguments?.getString(PREVIOUS_PAGE, "") ?: ""
        presenter =
            FreeOrDiscountPresenterImpl(
                this
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_free_or_discount,
            container,
            false
        )
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
    private fun initView() {

        // Pads the top bar by the status bar height so its content sits below the status bar;
        // nothing is padded when the fragment has no activity.
        activity?.let {
            requireView().findViewById<ConstraintLayout>(R.id.bar_cl)
                ?.setPadding(0, StatusBarUtils.getActivityStatusBarHeight(it), 0, 0)
        }


        // Any type other than freeCalls, including an empty one, gets the discount title.
        if (type== CouponFilters.freeCalls){
            requireView().findViewById<TextView>(R.id.title_tv)?.text =
                resources.getString(R.string.back_pack_free_calls_title)
        }else{
            requireView().findViewById<TextView>(R.id.title_tv)?.text = resources.getString(R.string.back_pack_discount_calls_title)
        }


        // 没传入卡片，无感取消页面

        if (cardId == -1) return


        // Like the card check above, a missing type means nothing can be requested, so the adapter
        // and listeners are left unset and no request is sent.
        if (type.isEmpty()) return

      backPackTriggerPage=SensorsLogReporter.getLastPage()

        // The adapter gets the card type so its rows can match free or discount cards.
        adapter =  FreeOrDiscountAdapter(type)
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.listRv)?.recyclerView?.layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.listRv)?.recyclerView?.adapter = adapter
        // Adds 5dp of spacing between rows of the vertical list.
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.listRv)?.recyclerView?.addItemDecoration(
            SpaceItemDecoration(
                0,
                AutoSizeUtils.dp2px(context, 5f)
            )
        )


        // Loads the first page; refresh resets the presenter's paging state before requesting.
        presenter.refresh(cardId,type)

        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.listRv)
            ?.setOnPullLoadMoreListener(object: PullLoadMoreRecyclerView.PullLoadMoreListener {
                override fun onRefresh() {
                    presenter.refresh(
                        cardId, type
                    )
                }

                // Once the presenter has seen the last page, this only stops the indicator and
                // sends no request.
                override fun onLoadMore() {
                    presenter.loadMore(
                       cardId,type
                    )
                }
            })


        adapter?.setOnFreeOrDiscountItemClickListener(object:FreeOrDiscountAdapter.ItemClickListener{
            override fun onItemClick(view: View, recommendGirlList: Girl) {
                when (view.id) {
                    // The start button starts a video call using this card; a click on any other
                    // view opens the person's live room if they are live, or their profile
                    // otherwise.
                    R.id.start_tv -> {
                        // Restores the page captured when the list was set up, so the trigger page
                        // read back below is that page and not whatever became last since.
                        SensorsLogReporter.setLastPage(backPackTriggerPage)
                        SensorsLogReporter.setPreviousPage(previous_page)
                        SensorsLogReporter.setTriggerPage(SensorsLogReporter.getLastPage())

                      activity?.let {
                          Navigator.startVideoCall(
                              it,
                              recommendGirlList,
                              type,
                              view,
                              cardId
                          )
                      }
                    }
                    else ->{
                        recommendGirlList.apply {
                            if (living){
                                context?.let { Navigator.openLiveRoomFromGirl(recommendGirlList,it, AppConfig.getLiveRoomSource()) }
                            }else{
                                toAuthor(recommendGirlList)
                            }
                        }


                    }
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.back)?.click {
            activity?.finish()
        }
    }

    /**
     * Opens the profile screen with the person's udid, avatar, name and this card's id, after
     * setting the reporter's pages to coupon values; setTriggerPage reads getLastPage only after
     * setLastPage has been called at the top of this block.
     */
    private fun toAuthor(girl: Girl) {
        val args = Bundle()
        args.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.getUdid())
        args.putString(AuthorFragment.ARG_AUTHOR_AVATOR, girl.getAvatar())
        args.putString(AuthorFragment.ARG_AUTHOR_NAME, girl.getNickname())
        args.putString(AuthorFragment.ARG_AUTHOR_TYPE, "chatGirl")
        args.putInt(LiveActivity.KEY_CARD_ID, cardId)
        SensorsLogReporter.setLastPage(LogValues.Instance.getCoupon())
        SensorsLogReporter.setPreviousPageAlt(previous_page)
        SensorsLogReporter.setCurrentFunction(LogValues.Instance.getManageCoupon())
        SensorsLogReporter.setCurrentPage(LogValues.Instance.getCoupon())
        SensorsLogReporter.setPreviousPageAlt(LogValues.Instance.getManageCoupon())
        SensorsLogReporter.setPreviousPage(SensorsLogReporter.getLastRoute())
        SensorsLogReporter.setTriggerPage(SensorsLogReporter.getLastPage())
        val intent = Intent(context, AuthorDetailActivity::class.java)
        intent.putExtras(args)
        context?.startActivity(intent)
    }

    /**
     * Called by the presenter when a request fails; the body is empty, and the presenter calls
     * hideRefresh right after it.
     */
    override fun checkError() {
    }

    /**
     * The presenter calls this after a non-null response, after an error, and when loadMore finds
     * no pages left.
     */
    override fun hideRefresh() {
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.listRv)?.setPullLoadMoreCompleted()
    }

    fun showRefresh(){
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.listRv)?.setRefreshing(true)
    }

    /**
     * Used for a first page with items: it replaces the rows and hides the empty view if an
     * earlier empty result had shown it.
     */
    override fun replaceList(girls: ArrayList<Girl>) {
        adapter?.setData(girls)
        emptyView?.visibility = View.GONE

    }

    /**
     * Used when the first page has no items: it shows the empty view and, when suggestions exist,
     * a three-column grid of them.
     */
    override fun replaceListEmpty(girls: ArrayList<Girl>?, recommendEmptyDesc : String , guessLikeDesc:String) {
        // A ViewStub has a parent only until it is inflated, after which it is gone from the
        // layout, so this inflates once and later calls reuse emptyView.
        if (requireView().findViewById<ViewStub>(R.id.empty_vs)?.parent != null) {
            emptyView = requireView().findViewById<ViewStub>(R.id.empty_vs)?.inflate()
        }
        emptyView?.visibility = View.VISIBLE

        // With no suggestions the heading and grid are hidden and the method stops here.
        if (girls==null||girls.isEmpty()){
            requireView().findViewById<TextView>(R.id.guess_tv)?.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.discount_rl)?.visibility = View.GONE
            return
        }else{
            requireView().findViewById<TextView>(R.id.guess_tv)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.discount_rl)?.visibility = View.VISIBLE

        }


        requireView().findViewById<TextView>(R.id.empty_tv)?.text = recommendEmptyDesc

        requireView().findViewById<TextView>(R.id.guess_tv)?.text =guessLikeDesc


        // A new adapter is built on each call, so the grid always holds the latest suggestions.
        val guessAdapter =  BackPackDialogAdapter(girls, "",0)
        requireView().findViewById<RecyclerView>(R.id.discount_rl)?.layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.discount_rl)?.adapter = guessAdapter
        // This method can run on every empty refresh; checking the count keeps the 2.5dp spacing
        // from being added again each time.
        if (requireView().findViewById<RecyclerView>(R.id.discount_rl)?.itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.discount_rl)?.addItemDecoration(
                SpaceItemDecoration(
                    AutoSizeUtils.dp2px(context, 2.5f),
                    0
                )
            )
        }

        // A click starts a call with the suggested person at that position, passing card id -1 so
        // the call is not tied to this card.
        guessAdapter.setOnBackPackDialogItemClickListener(object: BackPackDialogAdapter.OnBackPackItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                activity?.let {

                    Navigator.startVideoCall(
                        it,
                         girls[position],
                        type,
                        view,
                        -1
                    )
                }
            }
        })

    }

    /**
     * Used for page 2 and later: the new items are passed to upData, so the earlier rows stay.
     */
    override fun updateList(girls: ArrayList<Girl>) {
        adapter?.upData(girls)
    }

}
