/*
 * Shows one moment with its author header, media banner, like and follow controls, and a two-level
 * comment list above a send box. onCreate reads the arguments and creates the presenter, and
 * onViewCreated then runs initView, which wires the list adapter and click handlers and requests
 * the detail and the first comment page. Results come back through the DetailsView callbacks,
 * which repaint views looked up by id each time they run. squareSendComment holds the target of
 * the next send, and initSquareSendComment resets it. RxBus events close the page, remove deleted
 * comments and repaint the follow button.
 */
package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.log.umeng.log.UiLogHandler
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.example.config.AppUtils
import com.example.config.CommonConfig
import com.example.config.ImageLoaderUtil
import com.example.config.ImageUrl
import com.example.config.KeyboardUtil
import com.example.config.TimeUtil
import com.example.config.ToastUtil
import com.example.config.UserUtil
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.CommentMenuType
import com.example.config.config.CommentReportType
import com.example.config.config.FollowSourceType
import com.example.config.config.source_channel_type
import com.example.config.dialog.CommentReportDialog
import com.example.config.dialog.SquareReportDialog
import com.example.config.follow.FollowEvent
import com.example.config.follow.FollowModule
import com.example.config.log.umeng.log.SensorsLogKey
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.TrackConst
import com.example.config.log.umeng.log.TrackSource
import com.example.config.model.CommentModelData
import com.example.config.model.MomentsModelList
import com.example.config.model.MomentsUser
import com.example.config.model.square.MediaResource
import com.example.config.model.square.SquareSendComment
import com.example.config.net.RetrofitClient
import com.example.config.noRepeatClick
import com.example.config.view.ShowUnfoldTextView
import com.example.config.view.comment.CommentExpandableAdapter
import com.example.config.view.comment.CommentExpandableListView
import com.example.config.view.comment.OnLoadChildCommentListener
import com.example.config.view.keyboard.KeyboardHeightObserver
import com.example.config.view.KeyboardHeightProvider
import com.example.other.popup.MenuPopupUtil
import com.google.android.material.appbar.AppBarLayout
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.loader.ImageLoaderInterface
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import lover.heart.date.sweet.sweetdate.share.Navigator
import org.json.JSONObject
import app.popup.PopupDialogs
import java.io.Serializable
import kotlin.math.abs

/**
 * The view side of DetailsPresenter. Most page state lives in fields rather than in views, so the
 * click handlers registered in initView and updateList read the current values at tap time, not
 * the values from when they were registered.
 */
class SquareDetailsFragment : BaseJavisFragment(), DetailsView {

    val TAG = "SquareDetailsFragment"
    private val MAX_GRID_SPANS = 6
    /**
     * Read from the arguments in onCreate, with "" as the default when the key is missing.
     * initSquareSendComment, the load-more and refresh handlers and the like button all use it
     * with !!, so the fragment must be built with arguments, as newInstance does.
     */
    var squareId: String? = null
    /**
     * Assigned in onCreate, which runs before onViewCreated and so before initView can call it.
     */
    override lateinit var presenter: SquareCommentCallback
    internal var commentAdapter: CommentExpandableAdapter? = null
    internal var followModule: FollowModule? = null
    /**
     * Compared with UserUtil.udid to choose delete or report for the moment. It is also passed
     * with !! into the comment adapter, so it must be non-null when initView runs.
     */
    var authorId: String? = null
    var authorCountry: String? = null
    /**
     * Written by the app-bar offset listener in initView. It turns true once the bar has scrolled
     * up by at least the height of details_top.
     */
    var isAppBar = false
    /**
     * The moment's liked state. updateList seeds it from the server data and getLike updates it.
     * The like button passes it to presenter.like as the state before the tap.
     */
    private var isLike = false
    /**
     * The moment's author, taken from the loaded detail. It stays null until updateList runs, and
     * while it is null the comment button does nothing and the send button returns early.
     */
    private var momentsUser: MomentsUser? = null
    /**
     * A single request object reused for every send. initSquareSendComment fills in the target
     * fields and the send button adds the content just before presenter.sendComment.
     */
    private var squareSendComment = SquareSendComment()
    private var comment: Serializable? = null
    /**
     * The comment passed in through the arguments, if any. When it is set, updateList aims the
     * send box at it as a reply and opens the keyboard.
     */
    private var commentData: CommentModelData? = null
    /**
     * Defaults to the moment tab when the argument is missing. It is only used in the page-show
     * event logged in onCreate.
     */
    private var source_channel: String = source_channel_type.moment_tab

    // 软键盘是否处于弹起状态
    private var isKeyboardShow: Boolean = false
    // 软键盘收起时记录的高度
    private var xHeight: Int = 0
    /**
     * Created in onCreate and started when the window gains focus. Its observer is attached in
     * onResume, detached in onPause, and the provider is closed in onDestroy.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * Keeps chat_layout above the soft keyboard by shifting it up. This runs only while attached,
     * between onResume and onPause, when requireView has a view to return.
     */
    private val keyboardHeightObserver = object : KeyboardHeightObserver {
        override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
            // A positive height means the keyboard is up. The bar jumps at once (duration 0) by
            // the height plus the offset saved at the last close. For example, height 800 with
            // xHeight 48 gives a translation of -848.
            if (height > 0) {
                isKeyboardShow = true
                requireView().findViewById<ConstraintLayout>(R.id.chat_layout).animate()
                    .translationY(-(height + xHeight).toFloat()).setDuration(0).start()
            } else {
                // A zero or negative report means the keyboard is closed. The bar animates back to
                // 0, and the magnitude of the report is kept as the extra offset for the next
                // opening, so -48 stores 48.
                isKeyboardShow = false
                xHeight = abs(height)
                requireView().findViewById<ConstraintLayout>(R.id.chat_layout).animate()
                    .translationY(0f)
                    .start()
            }
        }
    }

    /**
     * Bundle keys shared by newInstance and onCreate. Each key must match on both sides or
     * onCreate falls back to its defaults.
     */
    companion object {
        const val SQUARE_ID = "SQUARE_ID"
        const val AUTHOR_UDID = "AUTHOR_UDID"
        const val AUTHOR_COUNTRY = "AUTHOR_COUNTRY"
        const val COMMENT_MODEL_DATA = "COMMENT_MODEL_DATA"
        val SOURCE_CHANNEL = "source_channel"

        /**
         * Builds the fragment with all of its inputs as arguments so that they are available again
         * in onCreate. data may be null, in which case the send box starts as a top-level comment.
         */
        fun newInstance(
            squareId: String,
            authorId: String,
            authorCountry: String,
            data: CommentModelData?,
            source_channel: String
        ): SquareDetailsFragment {
            val fragment = SquareDetailsFragment()
            val args = Bundle()
            args.putString(SQUARE_ID, squareId)
            args.putString(AUTHOR_UDID, authorId)
            args.putString(AUTHOR_COUNTRY, authorCountry)
            args.putSerializable(COMMENT_MODEL_DATA, data)
            args.putString(SOURCE_CHANNEL, source_channel)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Wires the page after the view exists and the arguments are read, so it depends on onCreate
     * having filled squareId and authorId. It ends by requesting the detail and the first comment
     * page.
     */
    private fun initView() {

        activity?.let {
            AppUtils.setSwipeRefreshStyle(
                context = it,
                swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            )
        }
        view?.findViewById<ImageView>(R.id.title_return)?.visibility = View.VISIBLE

        val returnImage = view?.findViewById<ImageView>(R.id.title_return)
        returnImage?.noRepeatClick {
            activity?.finish()
        }

        val appBarLayout = view?.findViewById<AppBarLayout>(R.id.appBarLayout)
        // Vertical offsets are 0 when the app bar is fully expanded and negative as it collapses.
        // Pull-to-refresh is enabled only at offset 0, so a downward drag while collapsed goes to
        // the header instead of triggering a refresh.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->

            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isEnabled =
                verticalOffset >= 0

            // For example, with details_top 300 px tall, an offset of -300 or lower sets isAppBar
            // to true, and -120 leaves it false. If the view is missing, the height counts as 0,
            // so any offset of 0 or below reads as true.
            isAppBar = verticalOffset <= -(view?.findViewById<View>(R.id.details_top)?.height ?: 0)
        })
        // Child comments are loaded on demand. The adapter passes the group comment, and its id
        // and commentNum go to presenter.loadChildComments. The result comes back in
        // updateChildListComments.
        commentAdapter = CommentExpandableAdapter(
            context!!,
            authorId!!,
            object : OnLoadChildCommentListener {
                override fun onLoadChild(position: Int, commentModelData: CommentModelData) {
                    presenter.loadChildComments(
                        squareId!!,
                        commentModelData.id,
                        commentModelData.commentNum
                    )
                }
            })
        // Clicks inside a group row are dispatched on the id of the tapped view. The avatar area
        // opens the profile, the like area toggles the like, the report area opens the report
        // dialog, and any other view starts a reply in which the group comment is both parent and
        // root.
        commentAdapter?.setOnGroupItemListener(object : CommentExpandableAdapter.OnGroupItemListener {
            override fun onItemClick(view: View, position: Int, commentModelData: CommentModelData) {
                when (view.id) {
                    R.id.group_area -> {
                        // The TrackSource fields are written before openUserDetail runs, recording
                        // this page and the comment avatar as the entry point of the profile
                        // visit.
                        context?.let { ctx ->
                            TrackSource.enterPage = TrackConst.momentDetail
                            TrackSource.enterModule = TrackConst.moments
                            TrackSource.enterSection = TrackConst.commentAvatar
                            TrackSource.lastPage = TrackConst.momentDetail
                            TrackSource.lastModule = TrackConst.moments
                            Navigator.openUserDetail(ctx, commentModelData.fromUser)
                        }
                    }
                    R.id.group_like_ll -> {
                        // The local model changes only after the server answers with code 0. A
                        // failed or rejected call leaves the flag and count as they were, and the
                        // error callback is empty. For example, liked with likeCount 3 becomes not
                        // liked with 2 after the dislike succeeds.
                        if (commentModelData.liked) {
                            RetrofitClient.STATIC_RETROFIT.commentDisLike(commentModelData.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    if (it?.code == 0) {
                                        commentModelData.liked = false
                                        commentModelData.likeCount--
                                        commentAdapter?.notifyDataSetChanged()
                                    }
                                }, {

                                }, {

                                }, {
                                    // Adds the request to the fragment's CompositeDisposable as
                                    // soon as it is subscribed. This is the same container that
                                    // getmCompositeDisposable returns.
                                    compositeDisposable?.add(it)
                                })
                        } else {
                            // This is the mirror case: a successful like sets the flag and raises
                            // the count by one, and notifyDataSetChanged repaints the row.
                            RetrofitClient.STATIC_RETROFIT.commentLike(commentModelData.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    if (it?.code == 0) {
                                        commentModelData.liked = true
                                        commentModelData.likeCount++
                                        commentAdapter?.notifyDataSetChanged()
                                    }
                                }, {

                                }, {

                                }, {
                                    compositeDisposable?.add(it)
                                })
                        }

                    }
                    // Reports a top-level comment. The groupComment type tells the dialog which
                    // level the comment belongs to.
                    R.id.group_report -> {
                        activity?.supportFragmentManager?.let {
                            CommentReportDialog.newInstance(
                                commentModelData,
                                CommentReportType.groupComment
                            ).show(it, "CommentReportDialog")
                        }

                    }
                    else -> {
                        //回复
                        initSquareSendComment(
                            commentModelData.fromUser.deviceId,
                            commentModelData.id,
                            commentModelData.id,
                            resources.getString(R.string.detail_edit_child_comment)
                                    + commentModelData.fromUser.nickname,
                            true
                        )
                    }
                }
            }

            // A long press on your own comment (matched by udid) opens the "mine" menu with
            // CommentDeletePrompt as one of its actions. On someone else's comment, the menu
            // offers a reply and a report dialog instead.
            override fun onItemLongClick(view: View, position: Int, commentModelData: CommentModelData) {
                context?.let { ctx ->
                    if (commentModelData.fromUser.udid == UserUtil.udid) {
                        MenuPopupUtil.createMenuPopup(ctx, CommentMenuType.mine, {

                        }, CommentDeletePrompt(ctx, this@SquareDetailsFragment, view, commentModelData), {

                        }).showPopupWindow(view)
                    } else {
                        MenuPopupUtil.createMenuPopup(ctx, CommentMenuType.others, {
                            // This is the same reply target as a plain tap: the group comment's id
                            // is both parent and root.
                            initSquareSendComment(
                                commentModelData.fromUser.deviceId,
                                commentModelData.id,
                                commentModelData.id,
                                resources.getString(R.string.detail_edit_child_comment)
                                        + commentModelData.fromUser.nickname,
                                true
                            )
                        }, {

                        }, {
                            activity?.supportFragmentManager?.let {
                                CommentReportDialog.newInstance(commentModelData, CommentReportType.groupComment)
                                    .show(it, "CommentReportDialog")
                            }
                        }).showPopupWindow(view)
                    }
                }
            }
        })

        //评论的二级列表
        commentAdapter?.setOnChildItemListener(object : CommentExpandableAdapter.OnChildItemListener {
            // Handles taps inside a reply row with the same dispatch by view id as the group
            // listener. In a reply, the child is the parent and its group is the root.
            override fun onItemClick(
                view: View,
                groupPosition: Int,
                childPosition: Int,
                groupData: CommentModelData,
                childData: CommentModelData
            ) {
                when (view.id) {
                    // This opens the profile of the reply's author, not the group comment's
                    // author, with the same tracking fields set first.
                    R.id.child_area -> {
                        context?.let { ctx ->
                            TrackSource.enterPage = TrackConst.momentDetail
                            TrackSource.enterModule = TrackConst.moments
                            TrackSource.enterSection = TrackConst.commentAvatar
                            TrackSource.lastPage = TrackConst.momentDetail
                            TrackSource.lastModule = TrackConst.moments
                            Navigator.openUserDetail(ctx, childData.fromUser)
                        }
                    }
                    R.id.child_like_ll -> {
                        // The like toggle on a reply follows the group row's rule: childData
                        // changes only on code 0, and the whole adapter is then repainted.
                        if (childData.liked) {
                            RetrofitClient.STATIC_RETROFIT.commentDisLike(childData.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    if (it?.code == 0) {
                                        childData.liked = false
                                        childData.likeCount--
                                        commentAdapter?.notifyDataSetChanged()
                                    }
                                }, {

                                }, {

                                }, {
                                    compositeDisposable?.add(it)
                                })
                        } else {
                            RetrofitClient.STATIC_RETROFIT.commentLike(childData.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    if (it?.code == 0) {
                                        childData.liked = true
                                        childData.likeCount++
                                        commentAdapter?.notifyDataSetChanged()
                                    }
                                }, {

                                }, {

                                }, {
                                    compositeDisposable?.add(it)
                                })
                        }

                    }
                    // Uses the childComment report type so that the dialog treats the target as a
                    // reply.
                    R.id.child_report -> {

                        activity?.supportFragmentManager?.let {
                            CommentReportDialog.newInstance(
                                childData,
                                CommentReportType.childComment
                            ).show(it, "CommentReportDialog")
                        }

                    }
                    else -> {
                        // For a reply to a reply, the parent is the tapped child and the root
                        // stays the group comment. For example, child "c9" under group "g2" sets
                        // parentId "c9" and rootParentId "g2".
                        initSquareSendComment(
                            childData.fromUser.deviceId,
                            childData.id,
                            groupData.id,
                            resources.getString(R.string.detail_edit_child_comment)
                                    + childData.fromUser.nickname,
                            true
                        )
                    }
                }
            }

            // On a long press, your own reply gets the "mine" menu with ChildCommentDeleteAction.
            // Other replies get reply and report, where reply uses the same child-parent,
            // group-root target as a tap.
            override fun onItemLongClick(
                view: View,
                groupPosition: Int,
                childPosition: Int,
                groupData: CommentModelData,
                childData: CommentModelData
            ) {
                context?.let { ctx ->
                    if (childData.fromUser.udid == UserUtil.udid) {
                        MenuPopupUtil.createMenuPopup(ctx, CommentMenuType.mine, {

                        }, ChildCommentDeleteAction(childData, this@SquareDetailsFragment), {

                        }).showPopupWindow(view)
                    } else {
                        MenuPopupUtil.createMenuPopup(ctx, CommentMenuType.others, {
                            initSquareSendComment(
                                childData.fromUser.deviceId,
                                childData.id,
                                groupData.id,
                                resources.getString(R.string.detail_edit_child_comment)
                                        + childData.fromUser.nickname,
                                true
                            )
                        }, {

                        }, {
                            activity?.supportFragmentManager?.let {
                                CommentReportDialog.newInstance(childData, CommentReportType.childComment)
                                    .show(it, "CommentReportDialog")
                            }
                        }).showPopupWindow(view)
                    }
                }
            }
        })

        view?.findViewById<ExpandableListView>(R.id.details_comment_list)?.setAdapter(commentAdapter)

        view?.findViewById<ExpandableListView>(R.id.details_comment_list)?.isFocusable = false

        // Lets the list pass its scrolls to a nested-scrolling parent instead of handling them all
        // by itself.
        view?.findViewById<ExpandableListView>(R.id.details_comment_list)?.isNestedScrollingEnabled =
            true

        // Returning true marks the click as handled, so ExpandableListView does not collapse the
        // group. Groups stay expanded, and clicks are handled by the adapter listeners above.
        view?.findViewById<ExpandableListView>(R.id.details_comment_list)?.setOnGroupClickListener { parent, v,
                                                                                                     groupPosition, id ->
            true
        }
        // Child clicks are consumed as well, so taps on replies go only through the adapter's
        // child listener.
        view?.findViewById<ExpandableListView>(R.id.details_comment_list)?.setOnChildClickListener { parent, v,
                                                                                                     groupPosition, childPosition, id ->
            true
        }
        //展开所有Group
        for (i in 0 until commentAdapter!!.groupCount) {
            // At this point the adapter usually has no data yet, so this loop may run zero times.
            // Every later data callback repeats the expansion for the groups it adds.
            view?.findViewById<ExpandableListView>(R.id.details_comment_list)?.expandGroup(i)
        }

        // When the list asks for more, the end footer is shown if the presenter reports the last
        // page. Otherwise a spinner is shown and the next page is requested. The answer arrives in
        // updateListComments, showLoadMoreEnd or commentsCheckError.
        view?.findViewById<CommentExpandableListView>(R.id.details_comment_list)
            ?.setLoadMoreListener(object : CommentExpandableListView.OnLoadMoreListener {
                override fun onLoadMore() {
                    if (this@SquareDetailsFragment.presenter.isLastPage()) {
                        this@SquareDetailsFragment.showLoadMoreEnd()
                    } else {
                        this@SquareDetailsFragment.view?.findViewById<CommentExpandableListView>(R.id.details_comment_list)?.showLoading()
                        this@SquareDetailsFragment.presenter.loadComments(squareId!!, "0")
                    }
                }


            })

        // This runs for any non-null id, including the "" default, and triggers the initial detail
        // and comment requests.
        squareId?.run {
            presenter.loadDetail(this)
            presenter.loadComments(this, "0")
        }

        // The analytics event is sent only when the tap goes from not liked to liked. The
        // presenter gets the current state and the moment id, and the icon and count change later
        // in getLike.
        view?.findViewById<LinearLayout>(R.id.square_like_ll)?.noRepeatClick {
            if (!isLike) {
                val eventInfo = JSONObject()
                eventInfo.put(SensorsLogKey.momentId, squareId)
                eventInfo.put(SensorsLogKey.authorId, authorId)
                eventInfo.put(SensorsLogKey.page, "moment_detail")
                eventInfo.put(SensorsLogKey.authorCountry, authorCountry)

                UiLogHandler.getInstance()
                    .postEvent(SensorsLogSender.Events.tap_moment_like, eventInfo)
            }
            presenter.like(isLike, squareId!!)
        }

        // Aims the send box at the moment itself: parent and root "0" with the author's device id.
        // Nothing happens until updateList has stored momentsUser.
        view?.findViewById<LinearLayout>(R.id.item_comment_ll)?.noRepeatClick {
            momentsUser?.run {

                initSquareSendComment(
                    deviceId,
                    "0",
                    "0",
                    resources.getString(R.string.square_details_edit_hint),
                    true
                )

            }
        }

        // Spinner colors for pull-to-refresh. The refresh handler below resets the footer and
        // reloads from the first page, and replaceList stops the spinner.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            ?.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_orange_dark
            )
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            ?.setOnRefreshListener {
                view?.findViewById<CommentExpandableListView>(R.id.details_comment_list)?.resetLoadMore()
                presenter.refreshComments(squareId!!, "0")
            }

        // 发送评论
        view?.findViewById<TextView>(R.id.details_send)?.noRepeatClick(2000L) {
            // Sending is allowed only when CommonConfig.instance.isFirstPay() is true. Otherwise
            // the tap opens SelectLoginActivity and nothing is sent.
            if (CommonConfig.instance.isFirstPay()) {

                // Whitespace is trimmed first, so a message made only of spaces counts as empty
                // and shows a toast instead of being sent.
                val content = view?.findViewById<AppCompatEditText>(R.id.details_edit)?.text.toString()
                    .trim()
                if (content.isEmpty()) {
                    ToastUtil.postToast(resources.getString(R.string.square_details_toast1))
                    return@noRepeatClick
                }

                // Without a loaded author, the send is dropped without any message.
                momentsUser ?: return@noRepeatClick

                // Only the content is filled in here. Target, sender and moment id come from the
                // last initSquareSendComment call, so the reply target set by a tap is still in
                // effect.
                squareSendComment.content = content

                presenter.sendComment(squareSendComment)

                // The write-comment event is logged only for top-level comments, where both parent
                // and root are "0", and not for replies.
                if (squareSendComment.parentId == "0" && squareSendComment.rootParentId == "0") {
                    val eventInfo = JSONObject()
                    eventInfo.put(SensorsLogKey.momentId, squareId)
                    eventInfo.put(SensorsLogKey.authorId, authorId)
                    eventInfo.put(SensorsLogKey.page, "moment_detail")
                    eventInfo.put(SensorsLogKey.authorCountry, authorCountry)

                    UiLogHandler.getInstance()
                        .postEvent(SensorsLogSender.Events.write_moment_comment, eventInfo)
                }
            } else {
                startActivity(Intent(activity, SelectLoginActivity::class.java))
            }
        }
    }

    /**
     * Sets the target of the next send. A top-level comment uses "0" for both parentId and
     * rootParentId. A reply to a group comment uses that comment's id for both. A reply to a child
     * uses the child as parent and its group as root. The input is cleared and the hint replaced.
     * showKeyboard true focuses the field and opens the keyboard; false hides it.
     */
    fun initSquareSendComment(
        toUdid: String,
        parentId: String,
        rootParentId: String,
        edit_hint: String,
        showKeyboard: Boolean = true
    ) {
        // Requires squareId to be set. Every call overwrites all five target fields, so a stale
        // reply target cannot carry into the next send.
        squareSendComment.momentId = squareId!!
        squareSendComment.udid = UserUtil.udid
        squareSendComment.toDeviceId = toUdid
        squareSendComment.parentId = parentId
        squareSendComment.rootParentId = rootParentId
        // Clearing the field drops any unsent draft whenever the target changes, including after a
        // successful send.
        view?.findViewById<EditText>(R.id.details_edit)?.setText("")
        view?.findViewById<EditText>(R.id.details_edit)?.hint = edit_hint


        if (showKeyboard) {
            view?.findViewById<EditText>(R.id.details_edit)?.requestFocus()

            KeyboardUtil.showKeyboard()
        } else {

            // Hides the keyboard for whatever view currently holds focus in the activity.
            this@SquareDetailsFragment.activity?.let {
                KeyboardUtil
                    .hideKeyboard(it.currentFocus)
            }
        }
    }

    /**
     * Hands out the base fragment's CompositeDisposable through DetailsView. It is the same
     * container the comment like requests above join.
     */
    override fun getmCompositeDisposable(): CompositeDisposable? {
        return compositeDisposable
    }

    fun hideRefresh() {
    }

    /**
     * Handles the result of a refresh. It stops the refresh spinner, resets the load-more footer,
     * swaps in the new data and expands every group again, because new groups start collapsed.
     */
    override fun replaceList(itemList: ArrayList<CommentModelData>) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
        view?.findViewById<CommentExpandableListView>(R.id.details_comment_list)?.resetLoadMore()
        commentAdapter?.run {
            replaceData(itemList)
            for (i in 0 until groupCount) {
                view?.findViewById<ExpandableListView>(R.id.details_comment_list)
                    ?.expandGroup(i)
            }
        }
    }

    /**
     * Handles the result of loadChildComments. The adapter merges the replies, and all groups are
     * expanded again so that the new children show.
     */
    override fun updateChildListComments(itemList: ArrayList<CommentModelData>) {
        commentAdapter?.run {
            updateChildData(itemList)
            for (i in 0 until groupCount) {
                view?.findViewById<ExpandableListView>(R.id.details_comment_list)
                    ?.expandGroup(i)
            }
        }
    }

    /**
     * Fills the header from the loaded detail. It also sets momentsUser, isLike and the send
     * target, so several controls only work after this has run once.
     */
    override fun updateList(data: MomentsModelList) {
        val context = context
        if (context != null && data != null) {

            // Authors whose userType is "chatGirl" get a different fallback avatar when the image
            // fails to load. All others get the default round icon.
            if (data.user.userType.isNotEmpty() && data.user.userType == "chatGirl") {

                ImageLoaderUtil.with(context)
                    .load(ImageUrl(data.user.avatar))
                    .error(R.drawable.default_icon_chat_area_boy_round)
                    .transform(CircleCrop())
                    .into(requireView().findViewById<ImageView>(R.id.item_area))

            } else {
                ImageLoaderUtil.with(context)
                    .load(ImageUrl(data.user.avatar))
                    .error(com.vdate.match.like.uu.R.drawable.default_icon_round)
                    .transform(CircleCrop())
                    .into(requireView().findViewById<ImageView>(R.id.item_area))
            }

            momentsUser = data.user

            // The author of the moment sees a delete icon, everyone else a "more" icon. The click
            // handler below makes the same check on each tap.
            if (authorId == UserUtil.udid) {
                view?.findViewById<ImageView>(R.id.square_report)?.setImageResource(R.drawable.ic_square_delete)
            } else {
                view?.findViewById<ImageView>(R.id.square_report)?.setImageResource(R.drawable.ic_square_more)
            }
            view?.findViewById<ImageView>(R.id.square_report)?.noRepeatClick { iv ->
                this@SquareDetailsFragment.context?.let { ctx ->
                    if (authorId == UserUtil.udid) {
                        // Confirming the delete posts the moment on RxBus under REPORT_SQUARE.
                        // reportSquare in this class subscribes to that tag.
                        PopupDialogs.createConfirmPopup(
                            ctx,
                            resources.getString(R.string.square_pop_delete),
                            resources.getString(R.string.square_pop_delete_content),
                            resources.getString(R.string.pop_confirm),
                            resources.getString(R.string.popu_show_no_coin_tv2),
                            {
                                RxBus.get().post("REPORT_SQUARE", data)
                            }
                        ).show(iv)
                    } else {
                        activity?.supportFragmentManager?.let {
                            SquareReportDialog.newInstance(data)
                                .show(it, "SquareReportDialog")
                        }
                    }
                }
            }

            // A comment passed in through the arguments becomes a reply target: its id is the
            // parent, its rootParentId the root, and the keyboard opens. Without one, the box
            // targets the moment and the keyboard is hidden.
            if (commentData != null) {
                //有传评论过来就回显评论
                initSquareSendComment(
                    commentData?.fromUser?.deviceId!!,
                    commentData?.id!!,
                    commentData?.rootParentId!!,
                    resources.getString(R.string.detail_edit_child_comment) +
                            commentData?.fromUser?.nickname,
                    true
                )

            } else {

                initSquareSendComment(
                    data.user.deviceId,
                    "0",
                    "0",
                    resources.getString(R.string.square_details_edit_hint),
                    false
                )

            }

            view?.findViewById<TextView>(R.id.item_name)?.text = data.user.nickname

            view?.findViewById<TextView>(R.id.item_country)?.text = data.user.country

            // TimeUtil turns createTime into relative wording for display.
            view?.findViewById<TextView>(R.id.item_time)?.text = TimeUtil.formatRelativeTime(data.createTime)

            // The content is always shown; without translateContent the translate button stays hidden.
            view?.findViewById<ShowUnfoldTextView>(R.id.item_content)
                ?.setTextContent(data.content)

            view?.findViewById<ShowUnfoldTextView>(R.id.item_content)?.visibility = View.VISIBLE
            if (data.translateContent.isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.item_translate)?.visibility =
                    View.GONE
            } else {
                view?.findViewById<TextView>(R.id.item_translate)?.visibility = View.VISIBLE
            }

            // The button's current label is the toggle state. "Hide Translation" means the
            // translation is shown; any other label ("Translate" at first) shows it on a tap.
            view?.findViewById<TextView>(R.id.item_translate)?.noRepeatClick { v ->

                val afterTrn = if (v.text.equals("Hide Translation")) {
                    "Show Translation"
                } else {
                    "Hide Translation"
                }

                v.text = afterTrn

                // With the new label "Hide Translation" the translation is shown, falling back to
                // the original text if translateContent is null. Otherwise the original content is
                // restored.
                view?.findViewById<ShowUnfoldTextView>(R.id.item_content)
                    ?.setTextContent(
                        if (afterTrn == "Hide Translation") (data.translateContent ?: data.content)
                        else data.content
                    )
            }

            // The followed state chooses the background, the label and the icon. showFollowState
            // repeats the same three changes when a follow event arrives.
            if (data.user.followed) {
                view?.findViewById<LinearLayout>(R.id.item_follow_ll)?.setBackgroundResource(R.drawable.boy_click)
                view?.findViewById<TextView>(R.id.item_follow_tv)?.text =
                    resources.getString(R.string.square_pre_following)
                view?.findViewById<ImageView>(R.id.item_follow_image)
                    ?.setImageResource(R.drawable.ic_follow_true)
            } else {
                view?.findViewById<LinearLayout>(R.id.item_follow_ll)?.setBackgroundResource(R.drawable.boy_unclick)
                view?.findViewById<TextView>(R.id.item_follow_tv)?.text = "Follow"
                view?.findViewById<ImageView>(R.id.item_follow_image)
                    ?.setImageResource(R.drawable.ic_follow_false)
            }

            // There is no follow button on your own moment. For other authors it is shown only
            // when userType is "chatGirl" and hidden for every other type.
            if (data.user.udid == UserUtil.udid) {
                view?.findViewById<LinearLayout>(R.id.item_follow_ll)?.visibility = View.GONE
            } else if (data.user.userType.isNotEmpty() && data.user.userType == "chatGirl") {
                view?.findViewById<LinearLayout>(R.id.item_follow_ll)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<LinearLayout>(R.id.item_follow_ll)?.visibility = View.GONE
            }

            // Tapping the avatar opens the author's profile, and only while the fragment still has
            // a context.
            view?.findViewById<ImageView>(R.id.item_area)?.noRepeatClick {
                context?.let { Navigator.openUserDetail(it, data.user) }
            }

            // The banner is set up only when there are media resources, with autoplay off. The
            // loader receives the same list so that it can decide whether to show the size badge.
            if (!data.resourceList.isNullOrEmpty()) {
                view?.findViewById<FrameLayout>(R.id.item_image_banner)?.visibility = View.VISIBLE
                view?.findViewById<Banner>(R.id.item_image_banner)
                    ?.setImageLoader(BannerImageLoader(data.resourceList))
                view?.findViewById<Banner>(R.id.item_image_banner)?.isAutoPlay(false)
                view?.findViewById<Banner>(R.id.item_image_banner)?.setImages(data.resourceList)
                view?.findViewById<Banner>(R.id.item_image_banner)?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                view?.findViewById<Banner>(R.id.item_image_banner)
                    ?.start()
            }

            // isLike is seeded from the server so that the first tap on the like button passes the
            // correct current state.
            isLike = data.liked
            if (data.liked) {
                view?.findViewById<ImageView>(R.id.item_like_image)?.setImageResource(R.drawable.ic_square_like)
            } else {
                view?.findViewById<ImageView>(R.id.item_like_image)?.setImageResource(R.drawable.ic_square_unlike)
            }

            // likeCount is converted from a number, while commentCount is placed as it is. The
            // section header adds a "Comment " prefix, so a count of "5" reads "Comment 5".
            view?.findViewById<TextView>(R.id.item_like_num)?.text = data.likeCount.toString()
            view?.findViewById<TextView>(R.id.item_comment_num)?.text = data.commentCount
            view?.findViewById<TextView>(R.id.details_comment_num)?.text =
                "Comment " + data.commentCount

            // Follow taps are handed to FollowClickAction together with the moment data and this
            // fragment.
            view?.findViewById<LinearLayout>(R.id.item_follow_ll)?.noRepeatClick(action = FollowClickAction(data, this))

            // The badge image and background are chosen by userType in the same way as the avatar
            // fallback.
            if (data.user.userType.isNotEmpty() && data.user.userType == "chatGirl") {
                view?.findViewById<ImageView>(R.id.item_age_image)?.setImageResource(R.drawable.ic_user_girl)
                view?.findViewById<ImageView>(R.id.item_age_image)
                    ?.setBackgroundResource(R.drawable.girl_bg)

            } else {
                view?.findViewById<ImageView>(R.id.item_age_image)?.setImageResource(R.drawable.ic_user_boy)
                view?.findViewById<ImageView>(R.id.item_age_image)?.setBackgroundResource(R.drawable.boy_bg)

            }

            // The level label shows only when levelDesc has text and is hidden otherwise.
            if (data.user.levelDesc.isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.item_level)?.visibility = View.GONE
            } else {
                view?.findViewById<TextView>(R.id.item_level)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.item_level)?.text = data.user.levelDesc
            }
        }
    }

    /**
     * Appends the next page of comments. loadMoreComplete clears the loading footer, and the
     * groups are expanded again so that the appended groups open.
     */
    override fun updateListComments(itemList: ArrayList<CommentModelData>) {
        view?.findViewById<CommentExpandableListView>(R.id.details_comment_list)?.loadMoreComplete()
        commentAdapter?.run {
            addData(itemList)
            for (i in 0 until groupCount) {
                view?.findViewById<ExpandableListView>(R.id.details_comment_list)
                    ?.expandGroup(i)
            }
        }

    }

    /**
     * Sets the end-of-list text in the footer before switching it to the end state.
     */
    override fun showLoadMoreEnd() {
        view?.findViewById<CommentExpandableListView>(R.id.details_comment_list)
            ?.setFootText(resources.getString(R.string.square_load_more_end))
        view?.findViewById<CommentExpandableListView>(R.id.details_comment_list)?.showLoadEnd()
    }

    /**
     * Applies a like result. The count is changed by one from the number currently shown, not
     * reloaded: "12" becomes "13" on a like and "11" on an unlike.
     */
    override fun getLike(isLike: Boolean) {
        this.isLike = isLike
        val text = view?.findViewById<TextView>(R.id.item_like_num)?.text.toString()

        if (isLike) {
            view?.findViewById<ImageView>(R.id.item_like_image)
                ?.setImageResource(R.drawable.ic_square_like)
            view?.findViewById<TextView>(R.id.item_like_num)?.text = "${text.toInt() + 1}"
        } else {
            view?.findViewById<ImageView>(R.id.item_like_image)
                ?.setImageResource(R.drawable.ic_square_unlike)
            view?.findViewById<TextView>(R.id.item_like_num)?.text = "${text.toInt() - 1}"
        }
    }

    /**
     * If the detail cannot be loaded, a toast is shown and the whole page closes.
     */
    override fun checkError() {
        ToastUtil.postToast(resources.getString(R.string.square_details_toast))
        activity?.finish()
    }

    /**
     * A failed comment page shows an error state in the list footer, and the header stays as it
     * is.
     */
    override fun commentsCheckError() {
        view?.findViewById<CommentExpandableListView>(R.id.details_comment_list)?.showLoadError()
    }

    /**
     * The presenter is created before the arguments are read and before any view exists. The
     * page-show event is logged once each time the fragment is created, including re-creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = DetailsPresenter(this)

        // The string arguments fall back to "" when missing. The comment is cast to
        // CommentModelData only when it is present, so a missing comment leaves commentData null.
        arguments?.let { argumentsIt ->
            squareId = argumentsIt.getString(SQUARE_ID, "")
            authorId = argumentsIt.getString(AUTHOR_UDID, "")
            authorCountry = argumentsIt.getString(AUTHOR_COUNTRY, "")
            comment = argumentsIt.getSerializable(COMMENT_MODEL_DATA)
            if (comment != null) {
                commentData = comment as CommentModelData
            }

            source_channel = argumentsIt.getString(SOURCE_CHANNEL, source_channel_type.moment_tab)

        }

        val eventInfo = JSONObject()
        eventInfo.put(SensorsLogKey.momentId, squareId)
        eventInfo.put(SensorsLogKey.authorId, authorId)
        eventInfo.put(SensorsLogKey.authorCountry, authorCountry)
        eventInfo.put(SensorsLogKey.sourceChannel, source_channel)

        UiLogHandler.getInstance()
            .postEvent(SensorsLogSender.Events.moment_detail_pageshow, eventInfo)

        // The follow module is created here with this page's FollowSourceType.
        followModule = FollowModule("MomentsDetails", FollowSourceType.momentDetail)
        // The keyboard provider is built with the host activity. Its observer is attached later in
        // onResume.
        keyboardHeightProvider = KeyboardHeightProvider(activity)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_square_details, container, false)
    }

    /**
     * Called after a send succeeds. The parameter shadows the commentData field, which keeps its
     * value. The box returns to a top-level target with the keyboard hidden, and the new comment
     * is added and shown expanded.
     */
    override fun sendCommentsData(commentData: CommentModelData) {
        // If the fragment is detached when the reply arrives, the result is dropped, because
        // resources and views would not be available.
        if (context == null) return
        //发送评论后恢复为评论动态
        momentsUser?.run {

            initSquareSendComment(
                deviceId,
                "0",
                "0",
                resources.getString(R.string.square_details_edit_hint),
                false
            )

        }
        commentAdapter?.run {
            addComment(commentData)
            for (i in 0 until groupCount) {
                view?.findViewById<ExpandableListView>(R.id.details_comment_list)
                    ?.expandGroup(i)
            }
        }
    }

    /**
     * Closing the provider here balances its creation in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightProvider?.close()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Fragments receive no window-focus callback, so this runs only if the host activity forwards
     * its own. The provider is started only when focus is gained.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            keyboardHeightProvider?.start()
        }
    }

    /**
     * Detaching the observer here means no keyboard height changes are applied while the page is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        keyboardHeightProvider?.setKeyboardHeightObserver(null)
    }

    /**
     * The observer is attached again on every resume, when the view exists for requireView.
     */
    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.setKeyboardHeightObserver(keyboardHeightObserver)
    }

    /**
     * The payload is not read: any REPORT_SQUARE post received here closes the host activity.
     */
    @Subscribe(tags = [Tag("REPORT_SQUARE")], thread = EventThread.MAIN_THREAD)
    fun reportSquare(args: MomentsModelList) {
        //举报删除动态的时候，同时关闭详情页
        activity?.finish()

    }

    /**
     * The payload goes to the adapter, which removes the matching group comment from the list.
     */
    @Subscribe(tags = [Tag("REPORT_COMMENT_ONE")], thread = EventThread.MAIN_THREAD)
    fun reportCommentOne(args: CommentModelData) {
        //举报删除一级评论的时候，同时详情页也删除
        commentAdapter?.removeGroupComment(args)

    }

    /**
     * The payload goes to the adapter, which removes the matching reply from the list.
     */
    @Subscribe(tags = [Tag("REPORT_COMMENT_TWO")], thread = EventThread.MAIN_THREAD)
    fun reportCommentTwo(args: CommentModelData) {
        //举报删除二级评论的时候，同时详情页也删除
        commentAdapter?.removeChildComment(args)
    }

    /**
     * Builds the pages of the image banner. Each page is inflated from banner_item, and
     * displayImage loads the cover into it.
     */
    open class BannerImageLoader(var resourceList: ArrayList<MediaResource>) :
        ImageLoaderInterface<View> {
        override fun createImageView(context: Context?): View {
            val rootView = LayoutInflater.from(context).inflate(R.layout.banner_item, null)
            return rootView
        }

        /**
         * Every item given to setImages must be a MediaResource, because path is cast directly.
         * The size badge shows only when the moment has more than one resource.
         */
        override fun displayImage(context: Context, path: Any?, imageView: View) {
            val cover = (path as MediaResource).cover

            val coverImage = imageView.findViewById<View>(R.id.banner_item_ig) as ImageView
            val size = imageView.findViewById<View>(R.id.banner_item_size) as View

            if (resourceList.size > 1) {
                size.visibility = View.VISIBLE
            } else {
                size.visibility = View.GONE
            }
            coverImage.scaleType = ImageView.ScaleType.CENTER_CROP

            // Images load through the application instance rather than the page context, and blur1
            // is shown if the cover fails to load.
            ImageLoaderUtil.with(App.instance).load(
                ImageUrl(
                    cover
                )
            ).error(com.vdate.match.like.uu.R.drawable.blur1).into(coverImage)
        }

    }

    /**
     * Shows the event's message, keeps the author's followed flag (the follow button reads it) and
     * repaints the follow button with the same styling updateList uses.
     */
    @Subscribe(tags = [Tag("FOLLOW_EVENT")], thread = EventThread.MAIN_THREAD)
    fun showFollowState(followModel: FollowEvent) {

        ToastUtil.postToast(followModel.getFollowMessage())
        // When momentsUser is still null, only the button is repainted and no author record is
        // updated.
        momentsUser?.followed = followModel.getFollowState()
        if (followModel.getFollowState()) {
            view?.findViewById<LinearLayout>(R.id.item_follow_ll)?.setBackgroundResource(R.drawable.boy_click)
            view?.findViewById<TextView>(R.id.item_follow_tv)?.text = resources.getString(R.string.square_pre_following)

            view?.findViewById<ImageView>(R.id.item_follow_image)
                ?.setImageResource(R.drawable.ic_follow_true)
        } else {
            view?.findViewById<LinearLayout>(R.id.item_follow_ll)?.setBackgroundResource(R.drawable.boy_unclick)
            view?.findViewById<TextView>(R.id.item_follow_tv)?.text = "Follow"
            view?.findViewById<ImageView>(R.id.item_follow_image)
                ?.setImageResource(R.drawable.ic_follow_false)
        }
    }

}
