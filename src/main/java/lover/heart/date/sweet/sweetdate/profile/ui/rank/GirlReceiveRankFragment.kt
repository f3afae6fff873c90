/*
 * Shows one Girl's received ranking: the first three entries fill a podium and the rest fill a
 * recycler list, all fetched from ApiManager.getGirlReceived for the chosen rank type.
 * onCreateView inflates the layout, onActivityCreated reads the arguments and wires listeners
 * through initView, and onResume calls loadData once per created view; pull to refresh calls it
 * again. loadData stores the response in rankModel, which the rules popup reads later. Tapping an
 * entry goes to toProfile, and call buttons go through videoCall, which shows a confirm popup or
 * calls toMessage directly to start LiveActivity. mDisposable holds the pending request and is
 * disposed when the view or fragment is destroyed.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.example.config.CommonConfig
import com.example.config.ImageUrlModel
import com.example.config.ThreadUtils
import com.example.config.clickWithTrigger
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SwipeEvents
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.model.RankItem
import com.example.config.model.RankListModel
import com.example.config.stats.ApiManager
import com.example.config.view.RoundedBorderTransform
import com.example.config.view.WrapContentLinearLayoutManager
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.call2.ActionCallback
import com.example.other.call2.PopupFactory
import com.example.other.call2.GirlProfile
import com.example.other.chat.list.diffcallback.RankItemDiffCallBack
import com.brasabex.video.live.live.LiveActivity
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import io.reactivex.disposables.Disposable
import lover.heart.date.sweet.sweetdate.R
import org.json.JSONObject

/**
 * Expects to be created through newInstance so that initView finds the Girl and rank type in its
 * arguments.
 */
class GirlReceiveRankFragment: BaseJavisFragment() {

    /**
     * Girl whose ranking is listed, read from the arguments in initView; its udid is the first
     * request argument, and a null Girl turns into the string "null" through toString.
     */
    var girl: Girl? = null
    /**
     * Second request argument; the default is kept only until initView replaces it with the
     * argument value, which itself falls back to "dailyRank".
     */
    var rankType:String="dailyRank"
    /**
     * Last successful response, read by showRulesPopupWindow; while it is null the popup opens
     * with the layout's own content text.
     */
    var rankModel:RankListModel?=null
    /**
     * Holds only the entries after the first three; created in initRecyclerView with no data,
     * filled by loadRankInfo and emptied by clearStaleRanks.
     */
    var mAdatper:RankListAdapter?= null
    /**
     * Replaced on every loadData call, so only the most recent request is disposed in
     * onDestroyView and onDestroy.
     */
    var mDisposable: Disposable?= null
    /**
     * Kept in a field so the close button inside the popup view can dismiss the popup that
     * contains it.
     */
    var rulesPopup: QMUIPopup?= null
    /**
     * Guards the first load so it runs on the first onResume after each view is created. Later
     * reloads come from pull to refresh.
     */
    var isLoad = false

    companion object {
        /**
         * The key is named "udid", yet newInstance stores the whole serialized Girl under it, not
         * just the udid.
         */
        private const val PARM1 = "udid"
        private const val RANK_TYPE = "rank_type"

        fun getUdidKey(): String {
            return PARM1
        }

        fun getRankTypeKey(): String {
            return RANK_TYPE
        }

        /**
         * Both values go into the arguments Bundle, so they survive fragment recreation; initView
         * reads them back with the same key getters.
         */
        @JvmStatic
        fun newInstance(girl: Girl?, rankType: String): GirlReceiveRankFragment {
            val fragment = GirlReceiveRankFragment()
            val bundle = Bundle()
            bundle.putSerializable(getUdidKey(), girl)
            bundle.putString(getRankTypeKey(), rankType)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Builds a new popup on every tap, centered on screen and anchored to the rules TextView. Each
     * rule from rankModel.ruleList is followed by a newline, so rules ["A", "B"] give the text
     * "A\nB\n"; a null or empty list leaves the content view unchanged.
     */
    private fun showRulesPopupWindow(){
        val sb = StringBuffer()
        val inflater = LayoutInflater.from(context)
        val mPopView = inflater.inflate(R.layout.rank_rules_layout, null)
        val close = mPopView.findViewById<View>(R.id.close)
        val rulls = mPopView.findViewById<TextView>(R.id.content)
        // The listener reads rulesPopup only when clicked, and by then the field already holds
        // this popup, assigned just before show.
        close?.clickWithTrigger {
            rulesPopup?.dismiss()
        }
        rankModel?.let {
            val rules = it.ruleList
            if(rules?.isNotEmpty() == true) {
                rules.forEachIndexed { _, rule ->
                    sb.append("$rule\n")
                }
                rulls.text = sb.toString()
            }
        }
        val popup = QMUIPopups.popup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
        popup.view(mPopView)
        popup.arrow(true)
        popup.dimAmount(0.6f)
        popup.shadow(false)
        popup.animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
        popup.onDismiss { }
        rulesPopup = popup
        // The popup is shown only while the hosting activity is neither finishing nor destroyed,
        // and requireView needs the fragment view to still exist.
        if(!requireActivity().isFinishing && !requireActivity().isDestroyed) {
            rulesPopup?.show(requireView().findViewById<TextView>(R.id.rules))
        }
    }

    /**
     * Must run after the view exists because it uses requireView; initView calls it first, before
     * the refresh and click listeners are set.
     */
    fun initRecyclerView(){
        requireView().findViewById<RecyclerView>(R.id.rank_list).layoutManager = WrapContentLinearLayoutManager(context,RecyclerView.VERTICAL,false)
        mAdatper = RankListAdapter(R.layout.rank_list_itemlayout,null)
        requireView().findViewById<RecyclerView>(R.id.rank_list).adapter=mAdatper
        // The cast holds because loadRankInfo adds only RankItem values to the adapter, namely the
        // list minus its first three entries.
        mAdatper?.setOnItemClickListener { adapter, view, position ->
            toProfile(adapter.data[position] as RankItem)
        }
        // Any child view registered for clicks in the row layout starts a call for that row's
        // entry, not a profile visit.
        mAdatper?.setOnItemChildClickListener { adapter, view, position ->
            videoCall(adapter.data[position] as RankItem)
        }
    }

    /**
     * Reads the arguments and wires listeners but loads nothing; the first load is left to
     * onResume.
     */
    fun initView() {
        girl = arguments?.getSerializable(getUdidKey()) as Girl?
        rankType = arguments?.getString(getRankTypeKey(), "dailyRank").toString()
        initRecyclerView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.setColorSchemeResources(R.color.colorPrimary)
        requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.setOnRefreshListener { loadData() }
        // The empty layout starts a call to the Girl whose ranking this is, through the Girl
        // overload of videoCall rather than a RankItem.
        requireView().findViewById<ConstraintLayout>(R.id.empty_layout)?.clickWithTrigger {
            girl?.let {
                videoCall(it)
            }
        }
        requireView().findViewById<TextView>(R.id.rules)?.clickWithTrigger {
            showRulesPopupWindow()
        }
    }

    /**
     * Starts the refresh spinner, then subscribes. On success it stores the model, fills the
     * podium and list when count is above zero, or otherwise clears them and shows the empty
     * layout, then sets the rules button visibility. On error it only stops the spinner, so the
     * previous content stays on screen.
     */
    fun loadData(){
        requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.isRefreshing = true
        mDisposable = ApiManager.getGirlReceived(girl?.udid.toString(),rankType).subscribe({  model->
            requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.isRefreshing = false
            rankModel=model
            // The branch is chosen by count, while loadRankInfo then works on itemList, so the two
            // must agree for the podium to match.
            if(model?.count!!>0) {
                loadRankInfo(model?.itemList!!)
            }else{
                // Returning here also skips the rules visibility update below.
                if(requireActivity().isFinishing || requireActivity().isDestroyed) {
                    return@subscribe
                }
                // Zero filled slots, so all three podium slots are hidden and the recycler rows
                // are removed.
                clearStaleRanks(0)
                // A ViewStub removes itself from its parent when inflated, so this check lets the
                // empty layout inflate only once; later loads just make it visible again.
                val vs = requireView().findViewById<ViewStub>(R.id.empty_rank_vs)
                if (vs != null && vs.parent != null) {
                    vs.inflate()
                }
                requireView().findViewById<ConstraintLayout>(R.id.empty_layout)?.visibility =
                    View.VISIBLE
            }
            // The rules button is visible only for a non-empty ruleList; an empty list or a null
            // one (the elvis branch) hides it.
            model.ruleList?.let {
                requireView().findViewById<TextView>(R.id.rules)?.visibility = if(it.isEmpty())View.GONE else View.VISIBLE
            }?:let {
                requireView().findViewById<TextView>(R.id.rules)?.visibility = View.GONE
            }
        },{
            it.printStackTrace()
            requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.isRefreshing = false
        })
    }

    /**
     * Index 0, 1 and 2 fill the top_one, top_two and top_three slots; later indexes are skipped in
     * this loop and handled below through list.drop(3). Each slot gets its avatar, charm value,
     * name, age, country, gender icon and click listeners from the entry at that index.
     */
    fun loadRankInfo(list:List<RankItem>){
        list.forEachIndexed { index, rankItem ->
            if(index == 0){
                // The slot is made visible here because clearStaleRanks may have set it INVISIBLE
                // on an earlier load.
                requireView().findViewById<ConstraintLayout>(R.id.top_one)?.visibility = View.VISIBLE
                // Glide.with(this) ties the image request to the fragment lifecycle; the same
                // drawable serves as placeholder and error image.
                Glide.with(this@GirlReceiveRankFragment)
                    .load(ImageUrlModel(rankItem.avatar))
                    .placeholder(com.vdate.match.like.uu.R.drawable.hunt1)
                    .error(com.vdate.match.like.uu.R.drawable.hunt1)
                    .transform(RoundedBorderTransform(context,4,Color.parseColor("#FFDF49")))
                    .into(requireView().findViewById<ImageView>(R.id.one_header))
                requireView().findViewById<TextView>(R.id.one_heart_num)?.text = rankItem.charmValue.toString()
                requireView().findViewById<TextView>(R.id.one_name)?.text = rankItem.nickname
                requireView().findViewById<TextView>(R.id.one_age)?.text = rankItem.age.toString()
                requireView().findViewById<TextView>(R.id.one_location)?.text = rankItem.country
                // Only the exact string "female" gets the female icon; any other value, including
                // null, gets the male icon.
                requireView().findViewById<ImageView>(R.id.one_sex)?.setImageResource(if("female".equals(rankItem.gender)) R.drawable.ic_rank_femaile else R.drawable.ic_rank_male)
                // Listeners are set again on each load so they capture this load's rankItem rather
                // than an older one.
                requireView().findViewById<ConstraintLayout>(R.id.top_one)?.clickWithTrigger {
                    toProfile(rankItem)
                }
                requireView().findViewById<ImageView>(R.id.one_video_call)?.clickWithTrigger {
                    videoCall(rankItem)
                }
                // This sets only the gender-based visibility; a non-null online status below
                // overrides it. For example a male entry with "Online" ends with the call button
                // visible.
                requireView().findViewById<ImageView>(R.id.one_video_call).visibility = if("female".equals(rankItem.gender)) View.VISIBLE else View.GONE
                // With a null status the gender-based visibility above stands and the status
                // layout keeps whatever state it had.
                if (rankItem.girlOnlineStatus != null) {
                    when(rankItem.girlOnlineStatus){
                        "Living"->{
                            requireView().findViewById<LinearLayout>(R.id.one_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.one_video_call)?.visibility = View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(R.id.one_status_icon)?.setImageResource(R.drawable.ic_rank_living)
                            requireView().findViewById<TextView>(R.id.one_status)?.text = rankItem.girlOnlineStatus
                        }
                        "Online"->{
                            requireView().findViewById<LinearLayout>(R.id.one_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.one_video_call)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.one_status)?.text = rankItem.girlOnlineStatus
                            requireView().findViewById<AppCompatImageView>(R.id.one_status_icon)?.setImageResource(R.drawable.ic_rank_online)
                        }
                        else->{
                            // Any other non-null status hides the status row and the call button,
                            // even for a female entry.
                            requireView().findViewById<LinearLayout>(R.id.one_status_layout)?.visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.one_video_call)?.visibility = View.GONE
                        }
                    }
                }
            }else if(index == 1){
                // Same steps as the first slot, using the second slot's view ids, placeholder and
                // border color.
                requireView().findViewById<ConstraintLayout>(R.id.top_two)?.visibility = View.VISIBLE
                Glide.with(this@GirlReceiveRankFragment)
                    .load(ImageUrlModel(rankItem.avatar))
                    .placeholder(com.vdate.match.like.uu.R.drawable.hunt2)
                    .error(com.vdate.match.like.uu.R.drawable.hunt2)
                    .transform(RoundedBorderTransform(context,4,Color.parseColor("#95CFFF")))
                    .into(requireView().findViewById<ImageView>(R.id.two_header))
                requireView().findViewById<TextView>(R.id.two_heart_num)?.text = rankItem.charmValue.toString()
                requireView().findViewById<TextView>(R.id.two_name)?.text = rankItem.nickname
                requireView().findViewById<TextView>(R.id.two_age)?.text = rankItem.age.toString()
                requireView().findViewById<TextView>(R.id.two_location)?.text = rankItem.country
                requireView().findViewById<ImageView>(R.id.two_sex)?.setImageResource(if("female".equals(rankItem.gender)) R.drawable.ic_rank_femaile else R.drawable.ic_rank_male)
                requireView().findViewById<ConstraintLayout>(R.id.top_two)?.clickWithTrigger {
                    toProfile(rankItem)
                }
                requireView().findViewById<ImageView>(R.id.two_video_call)?.clickWithTrigger {
                    videoCall(rankItem)
                }
                requireView().findViewById<ImageView>(R.id.two_video_call).visibility = if("female".equals(rankItem.gender)) View.VISIBLE else View.GONE
                if (rankItem.girlOnlineStatus != null) {
                    when(rankItem.girlOnlineStatus){
                        "Living"->{
                            requireView().findViewById<LinearLayout>(R.id.two_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.two_video_call)?.visibility = View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(R.id.two_status_icon)?.setImageResource(R.drawable.ic_rank_living)
                            requireView().findViewById<TextView>(R.id.two_status)?.text = rankItem.girlOnlineStatus
                        }
                        "Online"->{
                            requireView().findViewById<LinearLayout>(R.id.two_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.two_video_call)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.two_status)?.text = rankItem.girlOnlineStatus
                            requireView().findViewById<AppCompatImageView>(R.id.two_status_icon)?.setImageResource(R.drawable.ic_rank_online)
                        }
                        else->{
                            requireView().findViewById<LinearLayout>(R.id.two_status_layout)?.visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.two_video_call)?.visibility = View.GONE
                        }
                    }
                }
            }else if(index == 2 ){
                // Same steps as the first slot, using the third slot's view ids, placeholder and
                // border color.
                requireView().findViewById<ConstraintLayout>(R.id.top_three)?.visibility = View.VISIBLE
                Glide.with(this@GirlReceiveRankFragment)
                    .load(ImageUrlModel(rankItem.avatar))
                    .placeholder(com.vdate.match.like.uu.R.drawable.hunt4)
                    .error(com.vdate.match.like.uu.R.drawable.hunt4)
                    .transform(RoundedBorderTransform(context,4,Color.parseColor("#FFA47F")))
                    .into(requireView().findViewById<ImageView>(R.id.three_header))
                requireView().findViewById<TextView>(R.id.three_heart_num)?.text = rankItem.charmValue.toString()
                requireView().findViewById<TextView>(R.id.three_name)?.text = rankItem.nickname
                requireView().findViewById<TextView>(R.id.three_age)?.text = rankItem.age.toString()
                requireView().findViewById<TextView>(R.id.three_location)?.text = rankItem.country
                requireView().findViewById<ImageView>(R.id.three_sex)?.setImageResource(if("female".equals(rankItem.gender)) R.drawable.ic_rank_femaile else R.drawable.ic_rank_male)
                requireView().findViewById<ConstraintLayout>(R.id.top_three)?.clickWithTrigger {
                    toProfile(rankItem)
                }
                requireView().findViewById<ImageView>(R.id.three_video_call)?.clickWithTrigger {
                    videoCall(rankItem)
                }
                requireView().findViewById<ImageView>(R.id.three_video_call)?.visibility = if("female".equals(rankItem.gender)) View.VISIBLE else View.GONE
                if (rankItem.girlOnlineStatus != null) {
                    when(rankItem.girlOnlineStatus){
                        "Living"->{
                            requireView().findViewById<LinearLayout>(R.id.three_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.three_video_call)?.visibility = View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(R.id.three_status_icon)?.setImageResource(R.drawable.ic_rank_living)
                            requireView().findViewById<TextView>(R.id.three_status)?.text = rankItem.girlOnlineStatus
                        }
                        "Online"->{
                            requireView().findViewById<LinearLayout>(R.id.three_status_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.three_video_call)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.three_status)?.text = rankItem.girlOnlineStatus
                            requireView().findViewById<AppCompatImageView>(R.id.three_status_icon).setImageResource(R.drawable.ic_rank_online)
                        }
                        else->{
                            requireView().findViewById<LinearLayout>(R.id.three_status_layout)?.visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.three_video_call)?.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // With one to three entries the podium is filled and the empty layout is shown below it.
        // With three or fewer entries the recycler rows are cleared and unused podium slots hidden.
        if(list.size>3){
            // There are rows beyond the podium, so any empty layout shown by an earlier load is
            // hidden.
            requireView().findViewById<ConstraintLayout>(R.id.empty_layout)?.visibility = View.GONE
            // it is the adapter's own backing list, changed in place below.
            mAdatper?.data?.let {
                // Existing rows are updated through a diff, the first load appends them
                if (it.isNotEmpty() && list.isNotEmpty()) {
                    // Entries from the fourth on become rows; for example a list of 10 gives 7
                    // rows.
                    val tempList = list.drop(3)
                    // The diff is computed off the main thread against the old rows; the backing
                    // list is replaced only afterwards on the main thread, before
                    // dispatchUpdatesTo, so the adapter reads the new rows when notified.
                    ThreadUtils.runOnBackground {
                        val result = DiffUtil.calculateDiff(RankItemDiffCallBack(it, tempList))
                        ThreadUtils.runOnMain {
                            it.clear()
                            it.addAll(tempList)
                            mAdatper?.let {
                                result.dispatchUpdatesTo(it)
                            }
                        }
                    }
                } else {
                    // On the first load the adapter has no rows, so they are appended without a
                    // diff.
                    mAdatper?.addData(list.drop(3))
                }
            }
        }else{
            // Three or fewer entries: the podium slots past the last entry are hidden and recycler
            // rows from an earlier load are removed.
            if(!requireActivity().isFinishing && !requireActivity().isDestroyed) {
                // list.size is the number of filled slots; for example 2 entries hide only
                // top_three.
                clearStaleRanks(list.size)
                val vs = requireView().findViewById<ViewStub>(R.id.empty_rank_vs)
                if (vs != null && vs.parent != null) {
                    vs.inflate()
                }
                requireView().findViewById<ConstraintLayout>(R.id.empty_layout)?.visibility =
                    View.VISIBLE
            }
        }

    }

    /**
     * Runs after onCreateView, which is why initView can use requireView here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.rank_item_layout,container,false)

    }

    /**
     * Hides every podium slot whose index is at least filled, so 0 hides all three and 3 hides
     * none. INVISIBLE keeps each slot's space in the layout. It then empties the adapter's list
     * and redraws it in full.
     */
    private fun clearStaleRanks(filled: Int) {
        listOf(R.id.top_one, R.id.top_two, R.id.top_three).forEachIndexed { index, id ->
            if (index >= filled) requireView().findViewById<ConstraintLayout>(id)?.visibility = View.INVISIBLE
        }
        mAdatper?.data?.clear()
        mAdatper?.notifyDataSetChanged()
    }

    /**
     * Disposing stops the pending request's callbacks, which would otherwise call requireView
     * after the view is gone. Resetting isLoad makes the next onResume on a recreated view load
     * again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mDisposable?.dispose()
        isLoad = false
    }

    /**
     * Disposes the last request again only if it is not already disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.let {
            if(!it.isDisposed){
                it.dispose()
            }
        }
    }

    /**
     * Only the first resume after the view is created fetches data, so coming back from a profile
     * or call screen keeps the current list.
     */
    override fun onResume() {
        super.onResume()
        if(!isLoad){
            isLoad = true
            loadData()
        }
    }

    /**
     * Only the "chatGirl" and "real" user types open a profile; any other type, including null,
     * does nothing. The reporter page context is set before the activity starts.
     */
    fun toProfile(item:RankItem){
        // A chatGirl profile is identified by udid, with avatar and name passed along.
        if("chatGirl" == item.userType) {
            val bundle = Bundle()
            bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, item.udid)
            bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, item.avatar)
            bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, item.nickname)
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, item.userType)
            SensorsLogReporter.setCurrentFunction(LogValues.rankPage())
            SensorsLogReporter.setCurrentPage(LogValues.authorDetailPage())
            SensorsLogReporter.setPreviousPageAlt(LogValues.rankEntryPage())
            SensorsLogReporter.setPreviousPage(LogValues.rankPage())
            SensorsLogReporter.setTriggerPage(LogValues.authorDetailPage())

            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }else if("real" == item.userType){
            val bundle = Bundle()
            bundle.putString(AuthorFragment.ARG_DEVICE_ID, item.deviceId.toString())
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, item.userType)
            SensorsLogReporter.setCurrentFunction(LogValues.rankPage())
            SensorsLogReporter.setCurrentPage(LogValues.authorDetailPage())
            SensorsLogReporter.setPreviousPageAlt(LogValues.rankEntryPage())
            SensorsLogReporter.setPreviousPage(LogValues.rankPage())
            SensorsLogReporter.setTriggerPage(LogValues.authorDetailPage())
            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Turns the rank entry into a Girl, using the entry's udid as both udid and authorId and its
     * country as locale, then follows the same popup or direct-call path as the Girl overload.
     */
    fun videoCall(item:RankItem){
        val isMessageWithinLimit: Boolean = CommonConfig.getInstance().isMessageWithinLimit
        val girl =  Girl(false)
        girl.udid = item.udid
        girl.nickname = item.nickname
        girl.age = item.age
        girl.authorId = item.udid
        girl.avatar = item.avatar
        girl.avatarList = arrayListOf(Girl.AvatarBean(item.avatar,200,200))
        girl.gender = item.gender
        girl.locale = item.country
        girl.type = item.userType
        // The confirm popup comes first only when both isMessageWithinLimit and the
        // "coinsPerVideoCall" unlock check are true; otherwise the call starts right away.
        if (isMessageWithinLimit && CommonConfig.getInstance().checkPageUnlock("coinsPerVideoCall")) {
            val profile = GirlProfile()
            profile.applyGirl(girl)
            // With no attached activity neither the popup nor the call happens.
            activity?.let {activity->
                val popupWindow = PopupFactory.createConfirmPopup(activity, profile, object : ActionCallback {
                    override fun onShow() {
                        SensorsLogReporter.reportConnectingCancel(girl.authorId ?: "", SwipeEvents.videoCall)
                    }

                    // Dismissing the popup is what starts the call, so the call screen opens after
                    // the popup closes.
                    override fun onDismiss() {
                        toMessage(girl)
                        SensorsLogReporter.reportConnectingGotIt(girl.authorId ?: "", SwipeEvents.videoCall)
                    }
                })
                popupWindow?.showAtLocation(activity.window?.decorView, Gravity.CENTER, 0, 0)
            }
        } else {
            toMessage(girl)
        }
    }

    /**
     * Used by the empty layout, where the Girl from the arguments is already at hand and needs no
     * conversion.
     */
    fun videoCall(girl: Girl) {
        val isMessageWithinLimit: Boolean = CommonConfig.getInstance().isMessageWithinLimit
        if (isMessageWithinLimit && CommonConfig.getInstance().checkPageUnlock("coinsPerVideoCall")) {
            val profile = GirlProfile()
            profile.applyGirl(girl)
            activity?.let {activity->
                val popupWindow = PopupFactory.createConfirmPopup(activity, profile, object : ActionCallback {
                    override fun onShow() {
                        SensorsLogReporter.reportConnectingCancel(girl.authorId ?: "", SwipeEvents.videoCall)
                    }

                    override fun onDismiss() {
                        toMessage(girl)
                        SensorsLogReporter.reportConnectingGotIt(girl.authorId ?: "", SwipeEvents.videoCall)
                    }
                })
                popupWindow?.showAtLocation(activity.window?.decorView, Gravity.CENTER, 0, 0)
            }
        } else {
            toMessage(girl)
        }
    }

    /**
     * Returns when the fragment has no context, since the intent needs one. It posts a click log,
     * sets the reporter page context and starts LiveActivity with the Girl and her ids.
     */
    private fun toMessage(girl: Girl) {
        if (context == null) {
            return
        }
        // JSON errors are caught and printed here, so a failed log never stops the call screen
        // from opening.
        val where = JSONObject()
        try { //插入参数
            where.put(LogKeys.buttonId(), "video_call") //按钮id
            where.put(LogKeys.buttonType(), "BUTTON") //按钮类型
            where.put(LogKeys.actionType(), "REDIRECT")
            where.put("page_url_parameter", "title=rank")
            where.put("page_url", "show")
            where.put("author_id_str", if(girl.udid == null) girl.authorId else girl.udid)
            where.put(LogKeys.authorLocale(),girl.locale?:"")
            // The author id in the log prefers udid and falls back to authorId.
            UiLogHandler.getInstance().postClick(where)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        SensorsLogReporter.setCurrentPage(LogValues.videoCallPage())
        SensorsLogReporter.setCurrentFunction(LogValues.rankPage())
        SensorsLogReporter.setTriggerPage(LogValues.videoCallPage())
        SensorsLogReporter.setPreviousPage(LogValues.rankPage())
        SensorsLogReporter.setPreviousPageAlt(LogValues.rankEntryPage())
        val intent = Intent(context, LiveActivity::class.java)
        intent.putExtra(LiveActivity.KEY_GIRL, girl)

        intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
        intent.putExtra(LiveActivity.KEY_ENTRANCE, "rank_page")
        intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)

        intent.putExtra(LiveActivity.KEY_GENDER, "female")
        // A null or blank type is sent as "mock".
        if (girl.type.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
        } else {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl.type)
        }

        // KEY_AUTHOR_ID prefers authorId while KEY_UDID prefers udid, each falling back to the
        // other. For example authorId null and udid "u1" put "u1" in both extras.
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
