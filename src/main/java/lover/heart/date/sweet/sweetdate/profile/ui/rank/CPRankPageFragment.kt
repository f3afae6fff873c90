/*
 * Shows one ranked list of CP pairs for the tab type and rank type stored in the fragment's
 * arguments. The list is fetched from the API on the first resume and on each pull-to-refresh.
 * Each response is kept in rankModel: its items go to loadRankInfo, which replaces or diffs the
 * adapter rows, and its rule list decides whether the rules button shows and what the rules popup
 * says. Child clicks on a row open the user or girl profile, while videoCall builds a Girl and
 * reaches LiveActivity through toMessage, sometimes after a confirm popup. The request is held in
 * mDisposable and disposed with the view, and isLoad is reset then so the next view loads again.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.ThreadUtils
import com.example.config.throttleClick
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SwipeEvents
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.CPRankItem
import com.example.config.model.CPRankListModel
import com.example.config.model.Girl
import com.example.config.model.RankItem
import com.example.config.stats.ApiManager
import com.example.config.view.SpaceItemDecoration
import com.example.config.view.WrapContentLinearLayoutManager
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.call2.ActionCallback
import com.example.other.call2.GirlProfile
import com.example.other.call2.PopupFactory
import com.example.other.chat.list.diffcallback.CPRankItemDiffCallBack
import com.brasabex.video.live.live.LiveActivity
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_rank.view.*
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

class CPRankPageFragment : BaseJavisFragment() {

    /**
     * Defaults only; initView overwrites both values from the arguments before the first request
     * is made.
     */
    var tabType: String = "received"
    var rankType: String = "dailyRank"
    /**
     * Created in initRecyclerView, so it stays null until the view exists.
     */
    var mAdatper: CPRankListAdapter? = null
    /**
     * Makes onResume load only once per view; onDestroyView sets it back to false.
     */
    var isLoad = false

    /**
     * Last successful response; showRulesPopupWindow reads its rule list, so the popup always
     * reflects the latest load.
     */
    var rankModel: CPRankListModel? = null
    /**
     * Kept so the popup's close button can dismiss it; showRulesPopupWindow replaces it with a new
     * popup on every call.
     */
    var rulesPopup: QMUIPopup? = null



    companion object {
        private val FRAGMENT_TYPE = "fragment_type"
        private val RANK_TYPE = "rank_type"

        /**
         * Both values go into the arguments Bundle so they survive the system recreating the
         * fragment; initView reads them back with the same keys.
         */
        fun createFragment(tabType: String, rankType: String): CPRankPageFragment {
            val fragment = CPRankPageFragment()
            val args = Bundle()
            args.putString(getFragmentTypeKey(), tabType)
            args.putString(getRankTypeKey(), rankType)
            fragment.arguments = args
            return fragment
        }

        fun getFragmentTypeKey(): String {
            return FRAGMENT_TYPE
        }

        fun getRankTypeKey(): String {
            return RANK_TYPE
        }

        /**
         * Makes newInstance callable from Java as a static method on the class.
         */
        @JvmStatic
        fun newInstance(tabType: String, rankType: String): CPRankPageFragment {
            return createFragment(tabType, rankType)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rank, container, false)
    }

    /**
     * initView calls requireView(), so it can only run once onCreateView has returned the layout,
     * which has happened by this callback.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    fun initRecyclerView() {
        requireView().rank_list.layoutManager = WrapContentLinearLayoutManager(context,
                RecyclerView.VERTICAL, false)
        // Spacing values are given in dp and converted to pixels with AutoSizeUtils.
        requireView().rank_list?.addItemDecoration(SpaceItemDecoration(
                AutoSizeUtils.dp2px(App.instance, 0f),
                AutoSizeUtils.dp2px(App.instance, 4f)
        ))
        // Starts without rows; loadRankInfo later fills the adapter's own data list in place.
        mAdatper = CPRankListAdapter(R.layout.item_rank_list, null)
        requireView().rank_list.adapter = mAdatper

        mAdatper?.setOnItemClickListener { _, _, _ ->

        }

        mAdatper?.setOnItemChildClickListener { adapter, view, position ->
            if (position < 0) {
                return@setOnItemChildClickListener
            }

            when (view.id) {
                // The background image leads to the user side of the pair and the girl head leads
                // to the girl side.
                R.id.iv_user_bg -> {
                    val item: CPRankItem = adapter.data[position] as CPRankItem
                    toUserProfile(item)
                }
                R.id.iv_head_girl -> {
                    val item: CPRankItem = adapter.data[position] as CPRankItem
                    toGirlProfile(item)
                }
            }
        }
    }

    fun initView() {
        tabType = arguments?.getString(getFragmentTypeKey(), "received").toString()
        rankType = arguments?.getString(getRankTypeKey(), "dailyRank").toString()
        initRecyclerView()
        requireView().rank_refresh?.setColorSchemeResources(R.color.blue_65ABFE)
        // Each pull reloads with the same tab and rank types; loadData stops the spinner on both
        // success and error.
        requireView().rank_refresh?.setOnRefreshListener {
            loadData()
        }

        requireView().rules?.let {
            it.throttleClick {
                showRulesPopupWindow()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume after the view is created triggers the load; later resumes, such as
        // returning from a profile, do not reload unless the view was destroyed first.
        if (!isLoad) {
            isLoad = true
            loadData()
        }
    }

    var mDisposable: Disposable? = null
    fun loadData() {
        // The spinner is shown for the initial load as well as for pulls.
        requireView().rank_refresh?.isRefreshing = true
        // The request runs on the io scheduler, and results come back on the main thread so the
        // callbacks can touch views.
        mDisposable = ApiManager.api.getCPRankList(tabType, rankType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    requireView().rank_refresh?.isRefreshing = false
                    rankModel = it
                    // The list is shown when count is above zero. A count of 0 is shown as an
                    // empty list.
                    if (rankModel?.count!! > 0) {
                        // If count is above zero but itemList is null, loadRankInfo is not called
                        // and the previous rows stay on screen.
                        rankModel?.itemList?.let { loadRankInfo(it) }
                    } else {
                        loadRankInfo(emptyList())
                    }
                    // The rules button is shown only when ruleList is non-null and non-empty: two
                    // rule strings show it, while an empty or null list hides it.
                    rankModel?.ruleList?.let { it ->
                        if (it.isNullOrEmpty()) {
                            requireView().rules?.visibility = View.GONE
                        } else {
                            requireView().rules?.visibility = View.VISIBLE
                        }
                    } ?: let {
                        requireView().rules?.visibility = View.GONE
                    }
                }, {
                    // On error only the spinner stops; the rows, rankModel and the rules button
                    // keep their previous state.
                    requireView().rank_refresh?.isRefreshing = false
                })
    }

    /**
     * An empty list makes the empty tip visible and clears the rows already in the adapter.
     */
    fun loadRankInfo(list: List<CPRankItem>) {
        if (list.isNotEmpty()) {
            requireView().empty_tip?.visibility = View.GONE
            mAdatper?.let {
                val old = it.data
                // Without an adapter data list there is nothing to update, so the call returns
                // without hiding or filling anything further.
                if (old == null) {
                    return
                }
                // With 10 old rows and 10 new ones the rows are diffed in place. With 10 old rows
                // and 12 new ones, or with either list empty, the new list replaces the old rows
                // outright instead.
                if (old.isNullOrEmpty() || list.isNullOrEmpty() || old.size != list.size) {
                    // The adapter's own list is mutated rather than replaced, so the adapter sees
                    // the new rows once notified.
                    old.clear()
                    old.addAll(list)
                    it.notifyDataSetChanged()
                } else {
                    // Same-sized list: compute the diff in the background, then apply it on the main thread
                    ThreadUtils.runOnBackground({
                        // The callback compares old with list, so the diff has to be computed
                        // before old is cleared on the main thread.
                        val result = DiffUtil.calculateDiff(CPRankItemDiffCallBack(old, list));
                        ThreadUtils.runOnMainThread({
                            // The data is swapped right before dispatchUpdatesTo so the adapter's
                            // item count matches the diff's new list when updates are applied.
                            old.clear()
                            old.addAll(list)
                            mAdatper?.let { it1 -> result.dispatchUpdatesTo(it1) };
                        })
                    })
                }
            }

        } else {
            // Clearing the data and notifying leaves no stale rows behind the empty tip.
            requireView().empty_tip?.visibility = View.VISIBLE
            mAdatper?.data?.clear()
            mAdatper?.notifyDataSetChanged()
        }

    }

    private fun showRulesPopupWindow() {

        // Each rule is appended followed by a newline, so rules "a" and "b" become "a\nb\n".
        val builder = StringBuffer()

        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_rules_view, null)
        val iv_close = contentView.findViewById<View>(R.id.iv_close)
        val tv_content = contentView.findViewById<TextView>(R.id.content)

        // When ruleList is null or empty the content view keeps whatever text the layout gives it.
        rankModel?.ruleList?.let {
            if (!it.isEmpty()) {
                for (str in it) {
                    builder.append("$str\n")
                }
                tv_content.text = builder.toString()
            }
        }

        iv_close?.let {
            it.throttleClick {
                rulesPopup?.dismiss()
            }
        }

        // Every call builds a fresh wrap-content popup and drops the reference to the previous
        // one.
        rulesPopup = com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rulesPopup?.let {
            it.preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
            it.view(contentView)
            it.arrow(true)
            it.dimAmount(0.6f)
            it.shadow(false)
            it.animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            it.onDismiss { }
        }

        // The popup is shown anchored to the rules view, and only while the host activity is
        // neither finishing nor destroyed.
        if (!activity?.isFinishing!! && !activity?.isDestroyed!!) {
            rulesPopup?.show(requireView().rules)
        }
    }

    private fun toMessage(girl: Girl) {
        // Without a context nothing is logged and no activity starts.
        if (context != null) {
            try {
                val jsonMessage = JSONObject()
                jsonMessage.put(LogKeys.getElementNameKey(), "video_call")
                jsonMessage.put(LogKeys.getElementTypeKey(), "BUTTON")
                jsonMessage.put(LogKeys.getActionTypeKey(), "REDIRECT")
                jsonMessage.put("page_url_parameter", "title=rank")
                jsonMessage.put("page_url", "show")
                // The logged author id prefers udid and falls back to authorId.
                val authorId = if (girl.udid != null) {
                    girl.udid
                } else {
                    girl.authorId
                }
                jsonMessage.put("author_id_str", authorId)
                jsonMessage.put(LogKeys.getLocaleKey(), if (girl.locale != null) girl.locale else "")
                UiLogHandler.getInstance().postClick(jsonMessage)
            } catch (e: Exception) {
                // A failure while building or posting the log is only printed and does not stop
                // the call screen from opening.
                e.printStackTrace()
            }

            // The page trail is set before LiveActivity starts, with the video call page as
            // current and the rank page as previous.
            SensorsLogReporter.setCurrentPage(LogValues.getVideoCallPage())
            SensorsLogReporter.setCurrentFunction(LogValues.getRankPage())
            SensorsLogReporter.setTriggerPage(LogValues.getVideoCallPage())
            SensorsLogReporter.setPreviousPage(LogValues.getRankPage())
            SensorsLogReporter.setPreviousPageAlt(LogValues.getRankAltPage())
            val intent = Intent(context, LiveActivity::class.java)
            intent.putExtra(LiveActivity.KEY_GIRL, girl)
            intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
            intent.putExtra(LiveActivity.KEY_ENTRANCE, "rank_page")
            intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
            intent.putExtra(LiveActivity.KEY_GENDER, "female")

            val conversationId = girl.udid
            // A blank author type is sent as "mock".
            if (girl.type.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
            } else {
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl.type)
            }
            // Author id prefers authorId and udid prefers udid, each falling back to the other, so
            // a Girl with only one of them set still fills both extras.
            if (girl.authorId.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.udid)
            } else {
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.authorId)
            }
            if (conversationId.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_UDID, girl.authorId)
            } else {
                intent.putExtra(LiveActivity.KEY_UDID, girl.udid)
            }
            intent.putExtra(LiveActivity.KEY_PAGE, "rank_page")
            startActivity(intent)
        }
    }
    override fun onDestroyView() {
        // Disposing stops a pending load from calling requireView() after the view is gone, and
        // resetting isLoad makes the next view load on its first resume.
        super.onDestroyView()
        mDisposable?.dispose()
        isLoad = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // A second dispose, guarded by isDisposed, covers a request still held when the fragment
        // itself is destroyed.
        mDisposable?.apply {
            if (!this.isDisposed) {
                dispose()
            }
        }
    }

    fun toGirlProfile(item: CPRankItem) {
        // Only girls whose userType is "chatGirl" open a profile; for any other type the click
        // does nothing.
        if (item.girlInfo.userType == "chatGirl") {
            val bundle = Bundle()
            bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, item.girlInfo.udid)
            bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, item.girlInfo.avatar)
            bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, item.girlInfo.nickname)
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, item.girlInfo.userType)
            SensorsLogReporter.setCurrentFunction(LogValues.getRankPage())
            SensorsLogReporter.setCurrentPage(LogValues.getAuthorPage())
            SensorsLogReporter.setPreviousPageAlt(LogValues.getRankAltPage())
            SensorsLogReporter.setPreviousPage(LogValues.getRankPage())
            SensorsLogReporter.setTriggerPage(LogValues.getAuthorPage())
            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    fun toUserProfile(item: CPRankItem) {
        // Only users whose userType is "real" open a profile; deviceId is passed as its string
        // form.
        if (item.userInfo.userType == "real") {
            val bundle = Bundle()
            bundle.putString(AuthorFragment.ARG_DEVICE_ID, item.userInfo.deviceId.toString())
            bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, item.userInfo.udid)
            bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, item.userInfo.avatar)
            bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, item.userInfo.nickname)
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, item.userInfo.userType)
            SensorsLogReporter.setCurrentFunction(LogValues.getRankPage())
            SensorsLogReporter.setCurrentPage(LogValues.getAuthorPage())
            SensorsLogReporter.setPreviousPageAlt(LogValues.getRankAltPage())
            SensorsLogReporter.setPreviousPage(LogValues.getRankPage())
            SensorsLogReporter.setTriggerPage(LogValues.getAuthorPage())
            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    fun videoCall(item: RankItem) {
        val isMessage = CommonConfig.getInstance().isMessageWithinLimit
        // The Girl is built from the rank item with udid used for both udid and authorId, and the
        // avatar list holds one 200 by 200 entry.
        val girl = Girl(false)
        girl.udid = item.udid
        girl.nickname = item.nickname
        girl.age = item.age
        girl.authorId = item.udid
        girl.avatar = item.avatar
        girl.setAvatarList(arrayListOf(Girl.AvatarBean(item.avatar,200,200)))
        girl.gender = item.gender
        girl.locale = item.country

        girl.type = item.userType

        // The confirm popup is used only when the message-limit flag is set and the
        // "coinsPerVideoCall" page check passes; otherwise the call screen opens directly.
        if (isMessage && CommonConfig.getInstance().checkPageUnlock(
                "coinsPerVideoCall"
            )
        ) {
            val girlProfile = GirlProfile()
            girlProfile.applyGirl(girl)
            activity?.let {
                PopupFactory.createConfirmPopup(it, girlProfile, object : ActionCallback {
                    override fun onShow() {
                        SensorsLogReporter.reportConnectingCancel(
                            girl.authorId ?: "",
                            SwipeEvents.getVideoCall()
                        )
                    }

                    // Dismissing the confirm popup is what opens the call screen through
                    // toMessage, followed by a report keyed on authorId, or an empty string when
                    // it is null.
                    override fun onDismiss() {
                        toMessage(girl)
                        SensorsLogReporter.reportConnectingGotIt(
                            girl.authorId ?: "",
                            SwipeEvents.getVideoCall()
                        )
                    }

                })
            }?.showAtLocation(activity?.window?.decorView, Gravity.CENTER, 0, 0)
        } else {
            toMessage(girl)
        }
    }
}
