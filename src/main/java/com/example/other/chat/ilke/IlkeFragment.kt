/*
 * Shows a pull-to-refresh, paged list of Girl entries and sends taps on a row to a chat screen or
 * an author detail screen. The presenter created in onCreate does the loading: refresh and
 * loadList are triggered from the swipe layout, the empty-state tip, RxBus events and the first
 * time the fragment becomes visible. Results come back through the IlkeView callbacks, which
 * switch visibility between the RecyclerView and the no_data_tip view and stop the swipe
 * indicators. Before opening another screen, the fragment sets SensorsLogReporter page fields. A
 * second group of members runs an emoji popup anchored on clickView, with animators that fade and
 * rotate likeBtn and scale the six emoji icons.
 */
package com.example.other.chat.ilke

import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.ViewClickUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.coin.AddActivity
import com.example.config.config.MessageListConfig
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.Girl
import com.example.other.R
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.chat.lkme.LkmeAdapter
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import io.reactivex.disposables.CompositeDisposable

/**
 * List page implementing IlkeView. PAGE is set to "Ilike" in the initializer, before any lifecycle
 * callback runs.
 */
class IlkeFragment : BasePayFragment(), IlkeView {

    /**
     * Assigned in onCreate. Any refresh listener or RxBus subscriber that runs before onCreate
     * would throw UninitializedPropertyAccessException on this lateinit.
     */
    override lateinit var presenter: IlkePresenter
    // 记录上次VISIBLE片段位置
    var lastFirstP = 0
    // 记录上次VISIBLE片段位置
    var lastLastP = 0
    /**
     * Kept as a field so the scroll listener can ask for the first and last completely visible
     * positions. It stays null until initView runs.
     */
    var ilkeLayoutManager: LinearLayoutManager? = null

    init {
        PAGE = "Ilike"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter gets this view, so its results arrive through the IlkeView overrides
        // below.
        presenter = IlkePresenterImpl(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ilke, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView needs the view inflated in onCreateView, because every lookup goes through
        // requireView(), which throws when there is no view.
        initView()
    }

    /**
     * Wires the list, its adapter and scroll tracking, the refresh layout, and the two click
     * targets. It must run after the view exists.
     */
    fun initView() {
        val list = requireView().findViewById<RecyclerView>(R.id.list)
        ilkeLayoutManager = LinearLayoutManager(list.context)
        list.layoutManager = ilkeLayoutManager
        // Avatar taps open chat through toMsg. Row taps and video-call taps both open the author
        // page. An empty state reported by the adapter falls through to showError.
        val adapter = LkmeAdapter(true, object : LkmeAdapter.Listener {
            override fun onAvatarClick(girl: Girl) {
                toMsg(girl)
            }

            override fun onItemClick(girl: Girl) {
                toAuthor(girl)
            }

            override fun onVideoCallClick(girl: Girl) {
                toAuthor(girl)
            }

            override fun showNoData() {
                showError()
            }
        })
        adapter.isShowStatus = true
        list.adapter = adapter
        // Looks up the same RecyclerView again rather than reusing list.
        requireView().findViewById<RecyclerView>(R.id.list)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                // when no item is fully visible. A null layout manager is also stored as -1.
                // Example: going from rows 0..3 fully visible to rows 1..4 changes tempF from 0 to
                // 1, so lastFirstP becomes 1 and pauseVideo(1) is called; a scroll that keeps row
                // 1 first triggers nothing.
                var tempF = ilkeLayoutManager?.findFirstCompletelyVisibleItemPosition()
                if (tempF == null || tempF != lastFirstP) {
                    lastFirstP = tempF ?: -1
                    pauseVideo(lastFirstP)
                }
                // Same tracking for the last fully visible row, so pauseVideo runs once per change
                // of either edge rather than on every scrolled pixel.
                var tempL = ilkeLayoutManager?.findLastCompletelyVisibleItemPosition()
                if (tempL == null || tempL != lastLastP) {
                    lastLastP = tempL ?: -1
                    pauseVideo(lastLastP)
                }
            }
        })
        // These texts are assigned on the ClassicsFooter class, not on an instance. Any other code
        // that reads these fields sees the same values.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "load finished～"
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "no more data～"
        ClassicsFooter.REFRESH_FOOTER_LOADING = "loading～"
        requireView().findViewById<SmartRefreshLayout>(R.id.swipe).apply {
            // Header and footer are built with the application context from ActivityTracker rather
            // than the fragment's context.
            setRefreshHeader(MaterialHeader(ActivityTracker.getAppContext()))
            setRefreshFooter(ClassicsFooter(ActivityTracker.getAppContext()))
            // Pulling up pages further through loadList. Pulling down restarts from scratch
            // through refresh, after pausing the shared video player if it is playing.
            setOnLoadMoreListener {
                presenter.loadList()
            }
            setOnRefreshListener {
                // Any Throwable from the GSYVideoManager.instance() calls is swallowed, so presenter.refresh() always
                // runs.
                try {
                    if (GSYVideoManager.instance().isPlaying) {
                        GSYVideoManager.instance().pause()
                    }
                } catch (e: Throwable) {

                }
                presenter.refresh()
            }
        }
        // Tapping the empty-state tip retries the load, with debouncing against repeated taps.
        requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.run {
            ViewClickUtils.setDebouncedClick(this) {
                presenter.refresh()
            }
        }
        requireView().findViewById<TextView>(R.id.match_btn)?.run {
            ViewClickUtils.setDebouncedClick(this) {
                // Posts SHOW_MSG_LIST on RxBus with the message-list arguments, then finishes the
                // host activity. If activity is already null, only the post happens.
                RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.getMsgListArgs())
                activity?.finish()
            }
        }
    }

    /**
     * The first load waits until the fragment is first visible instead of running in onCreate or
     * initView.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        presenter.refresh()
    }

    /**
     * -1 is the value the scroll listener stores when no item is completely visible, so there is
     * nothing to look up.
     */
    private fun pauseVideo(position: Int?) {
        if (position != null && position == -1) {
            return
        }
        var holder = requireView().findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(position!!)
        if (holder != null && holder is IlkeViewHolder) {
        }
    }

    /**
     * Ends both loading indicators so the swipe layout stops spinning, then swaps the list for the
     * empty tip.
     */
    override fun showNoData() {
        hideRefresh()
        hideLoadMore()
        requireView().findViewById<ViewGroup>(R.id.list)?.visibility = View.GONE
        requireView().findViewById<ViewGroup>(R.id.no_data_tip)?.visibility = View.VISIBLE
    }

    /**
     * Used for a fresh first page. The list is made visible, but the adapter rows and the tip
     * change only when data is non-empty. With an empty list, the previous rows and the tip's
     * visibility stay as they were.
     */
    override fun replaceList(data: List<Girl>) {
        requireView().findViewById<ViewGroup>(R.id.list)?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.list)?.run {
            (adapter as LkmeAdapter?)?.apply {
                if (data.isNotEmpty()) {
                    requireView().findViewById<ViewGroup>(R.id.no_data_tip)?.visibility = View.GONE
                    replace(data)
                }
            }
        }
    }

    /**
     * Appends a page. Unlike replaceList, it hides the tip and calls addData even when data is
     * empty.
     */
    override fun updateList(data: List<Girl>) {
        requireView().findViewById<ViewGroup>(R.id.list)?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.list)?.run {
            (adapter as LkmeAdapter?)?.apply {
                requireView().findViewById<ViewGroup>(R.id.no_data_tip)?.visibility = View.GONE
                addData(data)
            }
        }
    }

    /**
     * Puts the footer into its no-more-data state, whose label is the REFRESH_FOOTER_NOTHING text
     * set in initView.
     */
    override fun showNoMoreData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.swipe)?.finishLoadMoreWithNoMoreData()
    }

    override fun hideLoadMore() {
        requireView().findViewById<SmartRefreshLayout>(R.id.swipe)?.finishLoadMore()
    }

    override fun hideRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.swipe)?.finishRefresh()
    }

    /**
     * Shows the error state only when nothing is displayed: the adapter has zero items, or no
     * adapter is attached (the ?: branch, since also returns the non-null adapter). When rows are
     * already shown, a failed load leaves them visible.
     */
    override fun checkError() {
        requireView().findViewById<RecyclerView>(R.id.list)?.run {
            adapter?.also {
                if (it.itemCount == 0) {
                    showError()
                }
            } ?: showError()
        }
    }

    /**
     * Returns the base class's compositeDisposable to callers of the IlkeView interface. The
     * result may be null.
     */
    override fun getmCompositeDisposable(): CompositeDisposable? {
        return compositeDisposable
    }

    /**
     * Sets the reporter's function and page, then opens AddActivity with no extras.
     */
    private fun toAddCoin() {
        SensorsLogReporter.setCurrentFunction(LogValues.getIlikeFunction())
        SensorsLogReporter.setCurrentPage(LogValues.getAddCoinPage())
        var i = Intent(context, AddActivity::class.java)
        startActivity(i)
    }

    /**
     * The author id falls back to udid when authorId is null or blank. The type falls back to
     * "mock" when it is null or blank. The avatar is the first avatar URL, or null when the list
     * is null or empty. Example: authorId "" and udid "u1" sends "u1" as both ARG_AUTHOR_ID and
     * ARG_AUTHOR_UDID.
     */
    private fun toAuthor(girl: Girl) {
        var args = Bundle()
        if (girl.authorId.isNullOrBlank()) {
            args.putString(AuthorFragment.ARG_AUTHOR_ID, girl.udid)
        } else {
            args.putString(AuthorFragment.ARG_AUTHOR_ID, girl.authorId)
        }
        args.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.udid)
        args.putString(AuthorFragment.ARG_AUTHOR_AVATOR, girl.avatarList?.getOrNull(0)?.url)
        args.putString(AuthorFragment.ARG_AUTHOR_NAME, girl.nickname)
        if (!girl.type.isNullOrBlank()) {
            args.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl.type)
        } else {
            args.putString(AuthorFragment.ARG_AUTHOR_TYPE, "mock")
        }
        // Reporter state is set before startActivity, so it is in place by the time the author
        // activity starts.
        SensorsLogReporter.setCurrentFunction(LogValues.getIlikePage())
        SensorsLogReporter.setCurrentPage(LogValues.getAuthorPage())
        SensorsLogReporter.setPreviousPageAlt(LogValues.getIlikeFunction())
        SensorsLogReporter.setPreviousPage(LogValues.getIlikePage())
        SensorsLogReporter.setTriggerPage(LogValues.getAuthorPage())
        var i = Intent(context, AuthorDetailActivity::class.java)
        i.putExtras(args)
        startActivity(i)
    }

    /**
     * Opens chat with this row's name, first avatar URL, type and gender. Gender defaults to
     * "female" when it is null.
     */
    private fun toMsg(girl: Girl) {
        SensorsLogReporter.setCurrentFunction(LogValues.getIlikePage())
        SensorsLogReporter.setCurrentPage(LogValues.getChatPage())
        SensorsLogReporter.setPreviousPageAlt(LogValues.getIlikeFunction())
        SensorsLogReporter.setPreviousPage(LogValues.getIlikePage())
        SensorsLogReporter.setTriggerPage(LogValues.getChatPage())
        var i = Intent(context, ChatDetailActivity::class.java)
        var args = Bundle()
        args.putString(ChatDetailActivity.argParam1, girl.authorId)
        args.putString(ChatDetailActivity.argParam2, girl.nickname)
        args.putString(ChatDetailActivity.argParam3, girl.avatarList?.getOrNull(0)?.url)
        args.putString(ChatDetailActivity.argParam11, girl.type)
        args.putString(ChatDetailActivity.argParam12, girl.gender?:"female")
        // argParam1 is written twice; this put overwrites the one above. It gets authorId for type
        // "chatGirl" and udid for any other type, including null. Example: type "chatGirl" keeps
        // authorId, while type "real" switches to udid.
        if ("chatGirl" == girl.type) {
            args.putString(ChatDetailActivity.argParam1, girl.authorId)
        } else {
            args.putString(ChatDetailActivity.argParam1, girl.udid)
        }
        // The whole Girl goes into the extras through putSerializable, which requires Girl to be
        // Serializable.
        args.putSerializable(ChatDetailActivity.argParam5, girl)
        i.putExtras(args)
        startActivity(i)
    }

    /**
     * Same visibility swap as showNoData, but the refresh and load-more indicators are left as
     * they are.
     */
    override fun showError() {
        requireView().findViewById<ViewGroup>(R.id.no_data_tip)?.visibility = View.VISIBLE
        requireView().findViewById<ViewGroup>(R.id.list)?.visibility = View.GONE
    }

    /**
     * Ignores its payload and reloads. RxBus calls it on the main thread, and only while this
     * fragment is registered with the bus.
     */
    @Subscribe(tags = [Tag("REFRESH_ILKE_DATA")], thread = EventThread.MAIN_THREAD)
    fun openBuyCountDown(action: String) {
        presenter.refresh()
    }

    @Subscribe(tags = [Tag("REFRESH_SGDSGSD")], thread = EventThread.MAIN_THREAD)
    fun refresh(action: String) {
        presenter.refresh()
    }

    /**
     * Removes the reported author's row from the adapter. A null id is ignored.
     */
    @Subscribe(tags = [Tag("REPORT_AUTHOR")], thread = EventThread.MAIN_THREAD)
    fun reportAuthor(id: String?) {
        if (id == null) {
            return
        }
        requireView().findViewById<RecyclerView>(R.id.list)?.apply {
            (adapter as LkmeAdapter?)?.apply {
                removeById(id)
            }
        }
    }

    /**
     * showEmojiPopu dereferences likeBtn, likeCloseBtn and clickView with !!, so they must be
     * assigned before it runs. emojiPopupDimiss is true while the popup is not open.
     */
    var likeBtn: ImageView? = null
    var likeCloseBtn: ImageView? = null
    var clickView: View? = null
    var emojiPopupDimiss: Boolean = true
    var emojiPopup: QMUIPopup? = null
    var emoji1: ImageView? = null
    var emoji2: ImageView? = null
    var emoji3: ImageView? = null
    var emoji4: ImageView? = null
    var emoji5: ImageView? = null
    var emoji6: ImageView? = null

    /**
     * Marks the popup as closed, shrinks the emoji, and dismisses after 200 ms. That is before the
     * 300 ms shrink in reScaleEmoji has finished.
     */
    private fun dismissEmojiPopu(girl: ImageView, dikeLict: ImageView) {
        emojiPopupDimiss = true
        reScaleEmoji()
        ThreadUtils.postDelayed({
            emojiPopup?.dismiss()
        }, 200)
    }

    private fun hideSoftInput() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // 使用 decorView 的 windowToken 隐藏键盘
        imm.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
    }

    /**
     * Works as a toggle. While the popup is open, a call closes it. Otherwise the popup is built
     * once on first use and reused. It is then shown above clickView while likeBtn fades and
     * rotates away and the emoji scale in.
     */
    private fun showEmojiPopu(girl: Girl) {
        if (!emojiPopupDimiss) {
            dismissEmojiPopu(likeBtn!!, likeCloseBtn!!)
            return
        }
        if (emojiPopup == null) {
            var layoutView = LayoutInflater.from(context).inflate(R.layout.popu_emoji, null)
            emoji1 = layoutView.findViewById(R.id.emoji_1)
            emoji2 = layoutView.findViewById(R.id.emoji_2)
            emoji3 = layoutView.findViewById(R.id.emoji_3)
            emoji4 = layoutView.findViewById(R.id.emoji_4)
            emoji5 = layoutView.findViewById(R.id.emoji_5)
            emoji6 = layoutView.findViewById(R.id.emoji_6)
            // Records whether an emoji was picked. onDismiss below reads it to decide whether
            // likeBtn must be rotated and faded back.
            var hasClickEmoji = false
            // Each emoji id sets both likeBtn's image and girl.emojiRes to the matching drawable.
            var listiner = View.OnClickListener {
                when (it.id) {
                    R.id.emoji_1 -> {
                        likeBtn!!.setImageResource(R.drawable.emoji1)
                        girl.emojiRes = R.drawable.emoji1
                    }
                    R.id.emoji_2 -> {
                        likeBtn!!.setImageResource(R.drawable.emoji2)
                        girl.emojiRes = R.drawable.emoji2
                    }
                    R.id.emoji_3 -> {
                        likeBtn!!.setImageResource(R.drawable.emoji3)
                        girl.emojiRes = R.drawable.emoji3
                    }
                    R.id.emoji_4 -> {
                        likeBtn!!.setImageResource(R.drawable.emoji4)
                        girl.emojiRes = R.drawable.emoji4
                    }
                    R.id.emoji_5 -> {
                        likeBtn!!.setImageResource(R.drawable.emoji5)
                        girl.emojiRes = R.drawable.emoji5
                    }
                    R.id.emoji_6 -> {
                        likeBtn!!.setImageResource(R.drawable.emoji6)
                        girl.emojiRes = R.drawable.emoji6
                    }
                }
                // After a pick, this closes the popup and pops likeBtn back in with scaleLikeBtn.
                // It then replaces clickView's click handler with an empty debounced one.
                dismissEmojiPopu(likeBtn!!, likeCloseBtn!!)
                hasClickEmoji = true
                scaleLikeBtn(likeBtn!!, likeCloseBtn!!)
                ViewClickUtils.setDebouncedClick(clickView!!) {
                }
            }
            emoji1!!.setOnClickListener(listiner)
            emoji2!!.setOnClickListener(listiner)
            emoji3!!.setOnClickListener(listiner)
            emoji4!!.setOnClickListener(listiner)
            emoji5!!.setOnClickListener(listiner)
            emoji6!!.setOnClickListener(listiner)
            // The popup is the screen width minus 40 dp wide, which leaves 20 dp per side,
            // matching the 20 dp edgeProtection. Example: a 1080 px screen at density 3 gives 1080
            // − 120 = 960 px.
            val popup = com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(context,
                CommonConfig.getInstance().screenWidth - QMUIDisplayHelper.dp2px(context, 40))
            popup.preferredDirection(QMUINormalPopup.DIRECTION_TOP)
            popup.view(layoutView)
            popup.edgeProtection(QMUIDisplayHelper.dp2px(context,  20))
            popup.offsetX(QMUIDisplayHelper.dp2px(context,  20))
            popup.offsetYIfBottom(QMUIDisplayHelper.dp2px(context,  10))
            popup.offsetYIfTop(QMUIDisplayHelper.dp2px(context,  5))
            popup.arrow(true)

            popup.dimAmount(0.6f)
            popup.shadow(false)
            popup.animStyle(QMUINormalPopup.ANIM_SPEC)
            // Resets the open flag. If no emoji was picked, it rotates and fades likeBtn back
            // through reTransitionLikeBtn.
            popup.onDismiss {
                emojiPopupDimiss = true
                if (!hasClickEmoji) {
                    Logger.log("imageview2", "${likeBtn!!}")
                    reTransitionLikeBtn(likeBtn!!, likeCloseBtn!!)
                }
            }
            emojiPopup = popup
        }
        // The flag is cleared before showing, so the next call takes the closing branch at the
        // top.
        emojiPopupDimiss = false
        emojiPopup?.apply {
            show(clickView!!)
        }
        transitionLikeBtn(likeBtn!!, likeCloseBtn!!)
        scaleEmoji()
    }

    /**
     * Resets the -90 degree rotation left by transitionLikeBtn and hides the close icon. It then
     * plays a 100 ms fade-in together with a 200 ms 1 → 1.2 → 1 pop on both axes.
     */
    private fun scaleLikeBtn(likeBtn: ImageView, likeCloseBtn: ImageView) {
        likeBtn.rotation = 0F
        likeCloseBtn.visibility = View.GONE
        val alphaAnim = ObjectAnimator.ofFloat(likeBtn, "alpha", 0f, 1f)
        alphaAnim.duration = 100

        val scaleAnimX = ObjectAnimator.ofFloat(likeBtn, "scaleX", 1f, 1.2f, 1f)
        val scaleAnimY = ObjectAnimator.ofFloat(likeBtn, "scaleY", 1f, 1.2f, 1f)
        scaleAnimX.duration = 200
        scaleAnimY.duration = 200

        var set = AnimatorSet()
        set.playTogether(alphaAnim, scaleAnimX, scaleAnimY)
        set.start()
    }

    /**
     * Grows all six emoji from 0 to full size at once. The AnimatorSet duration of 300 ms is
     * applied to every child animator.
     */
    private fun scaleEmoji() {
        val holderx = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        val holdery = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        val aniEmoji1 = ObjectAnimator.ofPropertyValuesHolder(emoji1, holderx, holdery)
        val aniEmoji2 = ObjectAnimator.ofPropertyValuesHolder(emoji2, holderx, holdery)
        val aniEmoji3 = ObjectAnimator.ofPropertyValuesHolder(emoji3, holderx, holdery)
        val aniEmoji4 = ObjectAnimator.ofPropertyValuesHolder(emoji4, holderx, holdery)
        val aniEmoji5 = ObjectAnimator.ofPropertyValuesHolder(emoji5, holderx, holdery)
        val aniEmoji6 = ObjectAnimator.ofPropertyValuesHolder(emoji6, holderx, holdery)
        val animatorSet = AnimatorSet()
        animatorSet.setDuration(300)
        animatorSet.play(aniEmoji6)
            .with(aniEmoji5)
            .with(aniEmoji4)
            .with(aniEmoji3)
            .with(aniEmoji2)
            .with(aniEmoji1)
        animatorSet.start()
    }
    /**
     * Mirror of scaleEmoji: shrinks all six emoji from 1 to 0 over 300 ms.
     */
    private fun reScaleEmoji() {
        val holderx = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f)
        val holdery = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
        val aniEmoji1 = ObjectAnimator.ofPropertyValuesHolder(emoji1, holderx, holdery)
        val aniEmoji2 = ObjectAnimator.ofPropertyValuesHolder(emoji2, holderx, holdery)
        val aniEmoji3 = ObjectAnimator.ofPropertyValuesHolder(emoji3, holderx, holdery)
        val aniEmoji4 = ObjectAnimator.ofPropertyValuesHolder(emoji4, holderx, holdery)
        val aniEmoji5 = ObjectAnimator.ofPropertyValuesHolder(emoji5, holderx, holdery)
        val aniEmoji6 = ObjectAnimator.ofPropertyValuesHolder(emoji6, holderx, holdery)
        val animatorSet = AnimatorSet()
        animatorSet.setDuration(300)
        animatorSet.play(aniEmoji6)
            .with(aniEmoji5)
            .with(aniEmoji4)
            .with(aniEmoji3)
            .with(aniEmoji2)
            .with(aniEmoji1)
        animatorSet.start()
    }

    /**
     * Fades likeBtn out while rotating it and likeCloseBtn from 0 to -90 degrees in 300 ms. One
     * rotation holder drives both views, so they turn in step.
     */
    private fun transitionLikeBtn(likeBtn: ImageView, likeCloseBtn: ImageView) {
        var holdera = PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f)
        var holderx = PropertyValuesHolder.ofFloat("rotation", 0f, -90.0f)
        val aniLike = ObjectAnimator.ofPropertyValuesHolder(likeBtn, holdera, holderx)
        val aniCloseLike = ObjectAnimator.ofPropertyValuesHolder(likeCloseBtn, holderx)
        val animatorSet = AnimatorSet()
        animatorSet.setDuration(300)
        animatorSet.play(aniLike).with(aniCloseLike)
        animatorSet.start()
    }

    /**
     * Reverse of transitionLikeBtn: likeBtn fades back in and both views rotate from -90 back to
     * 0.
     */
    private fun reTransitionLikeBtn(likeBtn: ImageView, likeCloseBtn: ImageView) {
        var holdera = PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f)
        var holderx = PropertyValuesHolder.ofFloat("rotation", -90f, 0.0f)
        val aniLike = ObjectAnimator.ofPropertyValuesHolder(likeBtn, holdera, holderx)
        val aniCloseLike = ObjectAnimator.ofPropertyValuesHolder(likeCloseBtn, holderx)
        val animatorSet = AnimatorSet()
        animatorSet.setDuration(300)
        animatorSet.play(aniLike).with(aniCloseLike)
        animatorSet.start()
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        private val ARG_PARAM3 = "param3"
        private val ARG_PARAM4 = "from"


        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param args the fragment arguments.
         * @return A new instance of fragment IlkeFragment.
         */
        @JvmStatic
        fun newInstance(args: Bundle?): IlkeFragment {
            // args is stored as-is, so a null Bundle leaves arguments null.
            val fragment = IlkeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
