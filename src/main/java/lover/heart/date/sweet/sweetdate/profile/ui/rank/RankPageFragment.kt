/*
 * Shows one ranking page, with the top three entries in header cards and the rest in a
 * RecyclerView. newInstance stores the tab and rank type as arguments, and initView reads them
 * back after the view exists. The first onResume calls loadData, and a swipe-to-refresh calls it
 * again later. The result is kept in rankModel and passed to loadRankInfo, which splits the items
 * between the header and the adapter. Taps on a header card or a list row lead to toProfile or
 * videoCall. videoCall either opens the live screen through toMessage or first shows a confirm
 * popup whose dismissal does the same. onDestroy disposes the last request.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.config.CommonConfig
import com.example.config.ImageUrlModel
import com.example.config.MainThreads
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.clickDebounce
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SwipeEvents
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.model.RankItem
import com.example.config.model.RankListModel
import com.example.config.stats.ApiManager
import com.example.config.view.RoundImageView
import com.example.config.view.ViewPager2SwipeRefreshLayout
import com.example.config.view.WrapContentLinearLayoutManager
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.call2.ActionCallback
import com.example.other.call2.GirlProfile
import com.example.other.call2.PopupFactory
import com.example.other.chat.list.diffcallback.RankItemDiffCallBack
import com.brasabex.video.live.live.LiveActivity
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import io.reactivex.disposables.Disposable
import lover.heart.date.sweet.sweetdate.R
import org.json.JSONObject

class RankPageFragment : BaseJavisFragment() {
    /**
     * Created in initRecyclerView with no data. It holds only the entries after the first three,
     * because the header cards show those.
     */
    var mAdatper: RankListAdapter? = null

    /**
     * Set on the first onResume so the automatic load runs once per fragment instance. Later loads
     * come only from swipe-to-refresh.
     */
    var isLoad: Boolean = false

    /**
     * Replaced in initView by the FRAGMENT_TYPE argument and passed as the first parameter of
     * ApiManager.getRankList.
     */
    var tabType: String = "received"

    /**
     * Replaced in initView by the RANK_TYPE argument and passed as the second parameter of
     * ApiManager.getRankList.
     */
    var rankType: String = "dailyRank"

    /**
     * Each loadData call overwrites this reference, so onDestroy can dispose only the most recent
     * subscription.
     */
    var mDisposable: Disposable? = null

    /**
     * Last result delivered by loadData. showRulesPopupWindow reads its ruleList to build the
     * popup text.
     */
    var rankModel: RankListModel? = null

    /**
     * Replaced each time the rules popup is built, so the close button dismisses the popup that is
     * currently showing.
     */
    var rulesPopup: QMUIPopup? = null

    /**
     * Inflated without attaching to the container. Every view after this is looked up through
     * requireView().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rank_child, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so requireView() inside initView already has a view to return.
        initView()
    }

    fun initRecyclerView() {
        // Vertical layout manager, with no reverse layout.
        requireView().findViewById<RecyclerView>(R.id.rank_list).setLayoutManager(WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false))
        // A null initial data list; rows are added later through addData or the diff path in
        // loadRankInfo.
        mAdatper = RankListAdapter(R.layout.item_rank_normal_view, null)
        requireView().findViewById<RecyclerView>(R.id.rank_list).setAdapter(mAdatper)
        // The position indexes the adapter's own data, which starts at the fourth ranked entry, so
        // row 0 is rank four.
        mAdatper?.setOnItemClickListener { adapter, view, position ->
            toProfile(adapter.data.get(position) as RankItem)
        }
        mAdatper?.setOnItemChildClickListener { adapter, view, position ->
            if (position < 0) {
                return@setOnItemChildClickListener
            }
            videoCall(adapter.data.get(position) as RankItem)
        }
    }

    fun initView() {
        // When arguments is null, the safe call yields null and toString turns it into the text
        // "null", not the "received" default.
        tabType = (arguments?.getString(FRAGMENT_TYPE, "received")).toString()
        rankType = (arguments?.getString(RANK_TYPE, "dailyRank")).toString()
        // The adapter is created here, before onResume triggers the first loadData that fills it.
        initRecyclerView()

        requireView().findViewById<ViewPager2SwipeRefreshLayout>(R.id.rank_refresh)?.setColorSchemeResources(R.color.colorPinkDark)
        // A pull to refresh reloads unconditionally and does not consult isLoad.
        requireView().findViewById<ViewPager2SwipeRefreshLayout>(R.id.rank_refresh)?.setOnRefreshListener { loadData() }

        // The rules icon opens the popup built from the most recently loaded rankModel.
        requireView().findViewById<ImageView>(R.id.rules)?.clickDebounce {
            showRulesPopupWindow()
        }
    }

    fun loadData() {
        // The spinner is turned on here and turned off at the start of both the success and the
        // error callback.
        requireView().findViewById<ViewPager2SwipeRefreshLayout>(R.id.rank_refresh)?.setRefreshing(true)
        // The subscription is kept so onDestroy can stop the callbacks once the fragment is gone.
        mDisposable = ApiManager.getRankList(tabType, rankType).subscribe({ result ->
            requireView().findViewById<ViewPager2SwipeRefreshLayout>(R.id.rank_refresh)?.setRefreshing(false)
            rankModel = result
            // Header and list are rendered from the items for a positive count, and as an empty
            // list for a zero count.
            if (result?.count!! > 0 && result != null) {
                result.itemList?.let { loadRankInfo(it) }
            } else {
                loadRankInfo(emptyList())
            }
            // The rules icon is visible only when ruleList is non-null and has at least one entry;
            // a null or empty list hides it.
            val ruleList = result.ruleList
            if (ruleList != null) {
                if (ruleList.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.rules)?.visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.rules)?.visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<ImageView>(R.id.rules)?.visibility = View.GONE
            }
        }, { error ->
            requireView().findViewById<ViewPager2SwipeRefreshLayout>(R.id.rank_refresh)?.setRefreshing(false)
        })
    }

    /**
     * Index 0, 1 and 2 each fill their own header slot. Higher indices match no branch here and
     * reach the adapter below. Slots without an entry are hidden after the loop.
     */
    fun loadRankInfo(list: List<RankItem>) {
        // For an empty list the range 0..-1 is empty and the loop fills no slot.
        for (i in 0..list.size - 1) {
            val item = list.get(i)
            when (i) {
                // First place. The second and third branches repeat these steps with their own
                // view ids and placeholder drawable.
                0 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.top_one)?.visibility = View.VISIBLE
                    // The same drawable serves as both placeholder and error image, so a failed
                    // load looks like an unloaded one.
                    Glide.with(this).load(ImageUrlModel(item.avatar)).placeholder(com.vdate.match.like.uu.R.drawable.hunt1).error(com.vdate.match.like.uu.R.drawable.hunt1).into(requireView().findViewById<RoundImageView>(R.id.one_header))
                    requireView().findViewById<AppCompatTextView>(R.id.one_heart_num)?.setText("${item.charmValue}")
                    requireView().findViewById<TextView>(R.id.one_name)?.setText(item.nickname)
                    requireView().findViewById<AppCompatTextView>(R.id.one_age)?.setText("${item.age}")
                    requireView().findViewById<AppCompatTextView>(R.id.one_location)?.setText(item.country)
                    // Only the exact text "female" selects the female icon; any other gender
                    // value, including null, shows the male icon.
                    requireView().findViewById<ImageView>(R.id.one_sex)?.setImageResource(if (item.gender == "female") R.drawable.ic_rank_female else R.drawable.ic_rank_male)
                    // A new click handler is set on every load, so the card always opens the item
                    // from the latest result.
                    requireView().findViewById<ConstraintLayout>(R.id.top_one)?.clickDebounce {
                        toProfile(item)
                    }

                    requireView().findViewById<ImageView>(R.id.one_video_call)?.clickDebounce {
                        videoCall(item)
                    }
                    // The video call button is shown only for female entries, matching the gender
                    // check used for the icon.
                    if (item.gender == "female") {
                        requireView().findViewById<ImageView>(R.id.one_video_call)?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.one_video_call)?.visibility = View.GONE
                    }
                    // "Living" and "Online" show the status row, each with its own icon, and any
                    // other non-null value hides it. A null status leaves the row as it was.
                    if (item.girlOnlineStatus != null) {
                        if (item.girlOnlineStatus == "Living") {
                            requireView().findViewById<LinearLayout>(R.id.one_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(R.id.one_status_icon)?.setImageResource(R.drawable.status_living)
                            requireView().findViewById<AppCompatTextView>(R.id.one_status)?.text = item.girlOnlineStatus
                        } else if (item.girlOnlineStatus == "Online") {
                            requireView().findViewById<LinearLayout>(R.id.one_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.one_status)?.text = item.girlOnlineStatus
                            requireView().findViewById<AppCompatImageView>(R.id.one_status_icon)?.setImageResource(R.drawable.status_online)
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.one_status_layout)?.visibility = View.GONE
                        }
                    }
                }
                1 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.top_two)?.visibility = View.VISIBLE
                    Glide.with(this).load(ImageUrlModel(item.avatar)).placeholder(com.vdate.match.like.uu.R.drawable.hunt2).error(com.vdate.match.like.uu.R.drawable.hunt2).into(requireView().findViewById<RoundImageView>(R.id.two_header))
                    requireView().findViewById<AppCompatTextView>(R.id.two_heart_num)?.setText("${item.charmValue}")
                    requireView().findViewById<TextView>(R.id.two_name)?.setText(item.nickname)
                    requireView().findViewById<AppCompatTextView>(R.id.two_age)?.setText("${item.age}")
                    requireView().findViewById<AppCompatTextView>(R.id.two_location)?.setText(item.country)
                    requireView().findViewById<ImageView>(R.id.two_sex)?.setImageResource(if (item.gender == "female") R.drawable.ic_rank_female else R.drawable.ic_rank_male)
                    requireView().findViewById<ConstraintLayout>(R.id.top_two)?.clickDebounce {
                        toProfile(item)
                    }
                    requireView().findViewById<ImageView>(R.id.two_video_call)?.clickDebounce {
                        videoCall(item)
                    }
                    if (item.gender == "female") {
                        requireView().findViewById<ImageView>(R.id.two_video_call)?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.two_video_call)?.visibility = View.GONE
                    }
                    if (item.girlOnlineStatus != null) {
                        if (item.girlOnlineStatus == "Living") {
                            requireView().findViewById<LinearLayout>(R.id.two_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(R.id.two_status_icon)?.setImageResource(R.drawable.status_living)
                            requireView().findViewById<AppCompatTextView>(R.id.two_status)?.text = item.girlOnlineStatus
                        } else if (item.girlOnlineStatus == "Online") {
                            requireView().findViewById<LinearLayout>(R.id.two_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.two_status)?.text = item.girlOnlineStatus
                            requireView().findViewById<AppCompatImageView>(R.id.two_status_icon)?.setImageResource(R.drawable.status_online)
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.two_status_layout)?.visibility = View.GONE
                        }
                    }
                }
                2 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.top_three)?.visibility = View.VISIBLE
                    Glide.with(this).load(ImageUrlModel(item.avatar)).placeholder(com.vdate.match.like.uu.R.drawable.hunt4).error(com.vdate.match.like.uu.R.drawable.hunt4).into(requireView().findViewById<RoundImageView>(R.id.three_header))
                    requireView().findViewById<AppCompatTextView>(R.id.three_heart_num)?.setText("${item.charmValue}")
                    requireView().findViewById<TextView>(R.id.three_name)?.setText(item.nickname)
                    requireView().findViewById<AppCompatTextView>(R.id.three_age)?.setText("${item.age}")
                    requireView().findViewById<AppCompatTextView>(R.id.three_location)?.setText(item.country)
                    requireView().findViewById<ImageView>(R.id.three_sex)?.setImageResource(if (item.gender == "female") R.drawable.ic_rank_female else R.drawable.ic_rank_male)
                    requireView().findViewById<ConstraintLayout>(R.id.top_three)?.clickDebounce {
                        toProfile(item)
                    }
                    requireView().findViewById<ImageView>(R.id.three_video_call)?.clickDebounce {
                        videoCall(item)
                    }
                    if (item.gender == "female") {
                        requireView().findViewById<ImageView>(R.id.three_video_call)?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.three_video_call)?.visibility = View.GONE
                    }
                    if (item.girlOnlineStatus != null) {
                        if (item.girlOnlineStatus == "Living") {
                            requireView().findViewById<LinearLayout>(R.id.three_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(R.id.three_status_icon)?.setImageResource(R.drawable.status_living)
                            requireView().findViewById<AppCompatTextView>(R.id.three_status)?.text = item.girlOnlineStatus
                        } else if (item.girlOnlineStatus == "Online") {
                            requireView().findViewById<LinearLayout>(R.id.three_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.three_status)?.text = item.girlOnlineStatus
                            requireView().findViewById<AppCompatImageView>(R.id.three_status_icon)?.setImageResource(R.drawable.status_online)
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.three_status_layout)?.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // INVISIBLE keeps the card's space in the layout, so the header does not shift. For
        // example, with 2 items only top_three is hidden.
        if (list.size < 1) requireView().findViewById<ConstraintLayout>(R.id.top_one)?.visibility = View.INVISIBLE
        if (list.size < 2) requireView().findViewById<ConstraintLayout>(R.id.top_two)?.visibility = View.INVISIBLE
        if (list.size < 3) requireView().findViewById<ConstraintLayout>(R.id.top_three)?.visibility = View.INVISIBLE

        // The list is used only when there are more than three items. For example, 5 items give a
        // tail of 2 rows.
        if (list.size > 3) {
            requireView().findViewById<TextView>(R.id.empty_tip)?.visibility = View.GONE

            val adapter = mAdatper
            if (adapter != null) {
                val listData = adapter.data
                if (listData != null) {
                    // The first three entries are shown in the header, the rest go to the list
                    val tempList = list.drop(3)
                    // The diff path is used only when the adapter already shows rows and the new
                    // tail has the same count. Otherwise the data is replaced all at once.
                    if (listData.isNotEmpty() && listData.size == tempList.size) {
                        // Compute the diff in the background, then apply it on the main thread
                        MainThreads.runInBackground(Runnable {
                            run {
                                val diffResult = DiffUtil.calculateDiff(RankItemDiffCallBack(listData, tempList))
                                MainThreads.runOnMainThread(Runnable {
                                    run {
                                        // The data is swapped on the main thread just before
                                        // dispatch, so the adapter's contents match the updates
                                        // the diff reports.
                                        listData.clear()
                                        listData.addAll(tempList)
                                        mAdatper?.let {
                                            diffResult.dispatchUpdatesTo(it)
                                        }
                                    }
                                })
                            }
                        })
                    } else {
                        // Different sizes or an empty adapter: the old rows are dropped and the
                        // new tail is appended in one go.
                        listData.clear()
                        mAdatper?.addData(tempList)
                    }
                }
            }
        } else {
            // With three or fewer items the list is empty, so the empty tip is shown even when all
            // three header cards are filled.
            requireView().findViewById<TextView>(R.id.empty_tip)?.visibility = View.VISIBLE
            mAdatper?.data?.clear()
            mAdatper?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // The guard makes the first resume load data while later resumes do nothing.
        if (!isLoad) {
            isLoad = true
            loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the subscription keeps a late response from reaching callbacks that call
        // requireView() after destruction.
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
        }
    }

    /**
     * Only the user types "chatGirl" and "real" start AuthorDetailActivity; any other value leaves
     * the tap with no effect.
     */
    fun toProfile(item: RankItem) {
        // Chat profiles are identified by udid and also carry the avatar and nickname for the
        // detail screen.
        if (item.userType == "chatGirl") {
            val bundle = Bundle()
            bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, item.udid)
            bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, item.avatar)
            bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, item.nickname)
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, item.userType)
            // The page and function values are reported before the activity starts, so the next
            // screen sees them as its context.
            SensorsLogReporter.setCurrentFunction(LogValues.rankPage)
            SensorsLogReporter.setCurrentPage(LogValues.authorDetailPage)
            SensorsLogReporter.setPreviousPageAlt(LogValues.rankList)
            SensorsLogReporter.setPreviousPage(LogValues.rankPage)
            SensorsLogReporter.setTriggerPage(LogValues.authorDetailPage)
            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else if (item.userType == "real") {
            val bundle = Bundle()
            bundle.putString(AuthorFragment.ARG_DEVICE_ID, "${item.deviceId}")
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, item.userType)
            SensorsLogReporter.setCurrentFunction(LogValues.rankPage)
            SensorsLogReporter.setCurrentPage(LogValues.authorDetailPage)
            SensorsLogReporter.setPreviousPageAlt(LogValues.rankList)
            SensorsLogReporter.setPreviousPage(LogValues.rankPage)
            SensorsLogReporter.setTriggerPage(LogValues.authorDetailPage)
            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    fun videoCall(item: RankItem) {
        // This flag and the "coinsPerVideoCall" unlock check together decide whether a confirm
        // popup comes before the call.
        val hasMessage = CommonConfig.getInstance().isMessageWithinLimit
        // udid and authorId both take the item's udid, so the fallbacks in toMessage end up with
        // the same value.
        val girl = Girl(false).apply {
            udid = item.udid
            nickname = item.nickname
            age = item.age
            authorId = item.udid
            avatar = item.avatar
            // One avatar entry built from the item's avatar with size 200 by 200.
            this.avatarList = arrayListOf(Girl.AvatarBean(item.avatar, 200, 200))
            gender = item.gender
            locale = item.country
            type = item.userType
        }

        // The live screen opens directly when the message flag is false or the page is not
        // unlocked. Otherwise the confirm popup is shown first.
        if (!hasMessage || !CommonConfig.getInstance().checkPageUnlock("coinsPerVideoCall")) {
            toMessage(girl)
        } else {
            val model = GirlProfile()
            model.applyGirl(girl)
            model?.let {
                val popupWindow = activity?.let {
                    // onShow reports a connecting-cancel event. onDismiss opens the live screen
                    // and reports got-it, so every dismissal of this popup leads to the call.
                    PopupFactory.createConfirmPopup(it, model, object : ActionCallback {
                        override fun onShow() {
                            SensorsLogReporter.reportConnectingCancel(girl.authorId ?: "", SwipeEvents.VIDEO_CALL)
                        }

                        override fun onDismiss() {
                            toMessage(girl)
                            SensorsLogReporter.reportConnectingGotIt(girl.authorId ?: "", SwipeEvents.VIDEO_CALL)
                        }
                    })
                }
                // Centered on the activity's decor view. With no activity attached, popupWindow is
                // null and nothing is shown.
                popupWindow?.showAtLocation(activity?.window?.decorView, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * Logs the click and opens LiveActivity. It does nothing when the fragment has no context.
     */
    private fun toMessage(girl: Girl) {
        if (context != null) {
            val args = JSONObject()
            try {
                args.put(LogKeys.elementName, "video_call")
                args.put(LogKeys.elementType, "BUTTON")
                args.put(LogKeys.clickAction, "REDIRECT")
                args.put("page_url_parameter", "title=rank")
                args.put("page_url", "show")
                // The author id in the log prefers udid and falls back to authorId when udid is
                // null.
                args.put("author_id_str", girl.udid ?: girl.authorId)
                args.put(LogKeys.locale, girl.locale ?: "")
                UiLogHandler.getInstance().postClick(args)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            SensorsLogReporter.setCurrentPage(LogValues.videoCallPage)
            SensorsLogReporter.setCurrentFunction(LogValues.rankPage)
            SensorsLogReporter.setTriggerPage(LogValues.videoCallPage)
            SensorsLogReporter.setPreviousPage(LogValues.rankPage)
            SensorsLogReporter.setPreviousPageAlt(LogValues.rankList)

            val intent = Intent(context, LiveActivity::class.java)
            intent.putExtra(LiveActivity.KEY_GIRL, girl)
            intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
            intent.putExtra(LiveActivity.KEY_ENTRANCE, "rank_page")
            intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
            // The gender extra is always "female", whatever the item's gender is.
            intent.putExtra(LiveActivity.KEY_GENDER, "female")
            // A null or blank author type is sent as "mock".
            if (girl.type.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
            } else {
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl.type)
            }
            // authorId and udid stand in for each other when one is blank, so both extras get a
            // value if either is set.
            if (girl.authorId.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.udid)
            } else {
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.authorId)
            }
            if (girl.udid.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_UDID, girl.authorId)
            } else {
                intent.putExtra(LiveActivity.KEY_UDID, girl.udid)
            }
            intent.putExtra(LiveActivity.KEY_PAGE, "rank_page")
            startActivity(intent)
        }
    }

    /**
     * Builds a new popup on each call, with the current rules as its text, anchored to the rules
     * icon.
     */
    private fun showRulesPopupWindow() {
        val builder = StringBuffer()
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_rules_popup, null)
        val close = contentView.findViewById<View>(R.id.close)
        val content = contentView.findViewById<TextView>(androidx.transition.R.id.content)
        if (rankModel != null) {
            val rules = rankModel?.ruleList
            if (!rules.isNullOrEmpty()) {
                // Each rule is followed by a newline. For example, the rules "a" and "b" become
                // "a\nb\n".
                rules.forEach {
                    builder.append("${it}\n")
                }
                // When rankModel is null or has no rules, the text view keeps whatever the layout
                // defines.
                content.text = builder.toString()
            }
        }
        close?.clickDebounce {
            rulesPopup?.dismiss()
        }
        // A new popup replaces the old reference, so the close handler above dismisses this
        // instance.
        rulesPopup = QMUIPopups.popup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
            view(contentView)
            arrow(true)
            dimAmount(0.6f)
            shadow(false)
            animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            onDismiss {}
        }
        // The popup is shown only while the hosting activity is neither finishing nor destroyed.
        if (!activity?.isFinishing()!! && !activity?.isDestroyed()!!) {
            rulesPopup?.show(requireView().findViewById<ImageView>(R.id.rules))
        }
    }

    companion object {
        /**
         * Argument key for the tab type, read in initView with "received" as the default.
         */
        val FRAGMENT_TYPE: String = "fragment_type"

        /**
         * Argument key for the rank type, read in initView with "dailyRank" as the default.
         */
        val RANK_TYPE: String = "rank_type"

        @JvmStatic
        fun newInstance(tabType: String, rankType: String): RankPageFragment {
            val fragment = RankPageFragment()
            val bundle = Bundle()
            bundle.putString(FRAGMENT_TYPE, tabType)
            bundle.putString(RANK_TYPE, rankType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
