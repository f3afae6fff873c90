/*
 * A full-screen dialog shows a horizontal, swipeable list of girls handed over through its
 * arguments. From the list the user can refresh it from the server, report every listed girl,
 * start a call or chat with one, open a profile, or confirm the list to the server and follow the
 * route it sends back. The arguments bundle is written by newInstance, and getIntentData copies it
 * into both girlData and the adapter; a refresh later replaces both together so they stay in step.
 * Video players live in the shared VideoPlayerHolder and follow the fragment's pause, resume and
 * destroy. The GSY display type is switched to match-full in onCreate and set back in onDestroy.
 */
package lover.heart.date.sweet.sweetdate.view.dialog

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.Logger
import com.example.config.ToastUtils
import com.example.config.debounceClick
import com.example.config.config.RoutePaths
import com.example.config.dialog.BaseDialogFragment
import com.example.config.dialog.ReportPopup
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.model.GirlList
import com.example.config.model.HotGirlModel
import com.example.config.stats.ApiManager
import com.example.config.video.VideoPlayerHolder
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.chat.detail.ChatFragment
import com.brasabex.video.live.live.LiveActivity
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.view.dialog.adapter.HotGirlDialogAdapter
import org.json.JSONObject

class HotGirlsDialog : BaseDialogFragment() {
    /**
     * Created empty when the fragment is built; rows arrive only through getIntentData or a
     * successful refresh.
     */
    val mAdapter = HotGirlDialogAdapter(R.layout.item_chat_hot_girl, null)
    /**
     * Last list loaded into the adapter; the report button reads it to build its id list, and a
     * refresh replaces it.
     */
    var girlData: List<Girl>? = null
    /**
     * Rebuilt from scratch on every report tap, so ids from an earlier list never carry over.
     */
    var authorId: MutableList<String>? = null

    companion object {
        const val ARG_PARAMS = "ARG_PARAMS"
        const val TAG: String = "HotGirlsDialog"

        @JvmStatic
        fun newInstance(girls: ArrayList<Girl>): HotGirlsDialog {
            val chatInputDialog = HotGirlsDialog()
            val bundle = Bundle()
            bundle.putSerializable(ARG_PARAMS, girls)
            chatInputDialog.arguments = bundle
            return chatInputDialog
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_hot_girl
    }

    override fun getDialogWidth() = WindowManager.LayoutParams.MATCH_PARENT

    /**
     * Height is the full screen height as DensityUtils reports it, so the dialog covers the whole
     * screen.
     */
    override fun getDialogHeight() = DensityUtils.getScreenHeight(ActivityTracker.getAppContext())

    /**
     * The adapter is cleared before adding, so a second call replaces the rows instead of
     * duplicating them; a null bundle leaves the adapter as it was.
     */
    override fun getIntentData(bundle: Bundle?) {
        if (bundle != null) {
            mAdapter.data.clear()
            girlData = bundle.getSerializable(ARG_PARAMS) as MutableList<Girl>
            mAdapter.addData(girlData!!)
        }
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_hot_girl_dialog_close)?.let {
            it.debounceClick { dismiss() }
        }
        requireView().findViewById<ImageView>(R.id.iv_hot_girl_dialog_report)?.let { view ->
            view.debounceClick {
                // One entry per girl, in list order, with a missing udid stored as an empty
                // string; for three girls where the second has no udid this gives ["a", "", "c"].
                authorId = mutableListOf()
                girlData?.let {
                    for (i in it.indices) {
                        authorId?.add(it[i].udid ?: "")
                    }
                }
                activity?.let {
                    // The literal arguments are passed to ReportPopup unchanged, and the dialog
                    // dismisses itself once a report is sent.
                    ReportPopup.show(
                        it,
                        authorId!!,
                        "-2",
                        requireView().findViewById<ImageView>(R.id.iv_hot_girl_dialog_report),
                        "HotGirls",
                        object : ReportPopup.ReportCallback {
                            override fun onReport() {
                                dismiss()
                            }
                        },
                    )
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_hot_girl_list)?.let { rv ->
            rv.layoutManager =
                LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
            // Negative positions, such as a row that is being removed, are ignored. The view ids
            // come from the other module's R class because the item layout's buttons are declared
            // there.
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                if (position >= 0) {
                    val girl: Girl = adapter.data.get(position) as Girl
                    when (view.id) {
                        com.example.other.R.id.tv_item_chat_hot_girl_call -> { //视频通话
                            toCall(girl)
                        }

                        com.example.other.R.id.tv_item_chat_hot_girl_msg -> { //文本消息
                            toMessage(girl)
                        }
                    }
                }
            }
            // Tapping anywhere else on a row opens that girl's profile.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                toAuthor(adapter.data[position] as Girl)
            }
            rv.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)

                        // On each scroll state change, this adapter's players whose playPosition
                        // lies outside the visible range are released. For example, with rows 2..4
                        // visible, a player at 0 is released and one at 3 is kept.
                        val first = (recyclerView.layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition()
                        val last = (recyclerView.layoutManager as LinearLayoutManager)
                            .findLastVisibleItemPosition()
                        if (VideoPlayerHolder.getAll().size >= 0) {
                            val helperMap = VideoPlayerHolder.getAll()
                            val list = mutableListOf<String>()

                            // release players of this list that scrolled out of view
                            helperMap.forEach { (key, value) ->
                                val position = value.playPosition
                                // Only players tagged with this adapter are touched, so players
                                // owned by other screens keep running.
                                if (value.playTag == "HotGirlDialogAdapter") {
                                    if (position !in first..last) {
                                        VideoPlayerHolder.releasePlayer(key)
                                        list.add(key)
                                    }
                                }
                            }
                            // Keys are removed only after the loop so the map is not changed while
                            // it is iterated; notifyDataSetChanged then rebinds rows so released
                            // items redraw without a player.
                            if (list.size > 0) {
                                list.forEach {
                                    helperMap.remove(it)
                                }
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            )
            // The adapter is attached only after its listeners are registered.
            rv.adapter = mAdapter
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_hot_girl_dialog_refresh)?.let { view ->
            view.debounceClick {
                // The refresh subscription is tracked in compositeDisposable. A null itemList
                // changes nothing, and errors are only logged.
                ApiManager.loadHotGirlList(object : Observer<GirlList> {
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable?.add(d)
                    }

                    override fun onNext(t: GirlList) {
                        t.itemList?.let { list ->
                            if (list!!.isNotEmpty()) {
                                // All players are released before the rows are swapped, because
                                // their positions refer to the old list.
                                VideoPlayerHolder.releaseAll()
                                mAdapter.data.clear()
                                mAdapter.addData(list)
                                girlData = list
                            } else {
                                // An empty result closes the dialog. The guard covers a response
                                // that arrives after the fragment has left its host, where dismiss
                                // can throw.
                                try {
                                    dismiss()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                    }
                })
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_hot_girl_dialog_confirm)?.let { view ->
            view.debounceClick {
                // Joins each row's authorId with commas and no trailing comma, so ids 7, 9 and 12
                // give "7,9,12"; an empty adapter gives an empty string.
                val buffer = StringBuffer()
                mAdapter.data.forEachIndexed { index, item ->
                    buffer.append("${item.authorId}${if (index == mAdapter.data.size - 1) "" else ","}")
                }
                // The reply is handled on the main thread. A null HotGirlModel dismisses the
                // dialog, while a model without a uri leaves the dialog open.
                compositeDisposable?.add(ApiManager.api
                    .pushGirlUdids(buffer.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ t ->
                        val data = t.data as HotGirlModel?
                        data?.let {
                            it.uri?.let { uriString ->
                                val uri = Uri.parse(uriString)
                                // Missing query parameters default to "-1", which the checks below
                                // treat as absent.
                                val userId = uri.getQueryParameter("userId") ?: "-1"
                                val authorId = uri.getQueryParameter("authorId") ?: "-1"
                                val path = uri.path
                                Logger.log(TAG, path.toString())
                                // For the message route, userId wins over authorId.
                                // "?userId=-1&authorId=55" opens chat through argParam13 with
                                // "55", and when both are "-1" a toast is shown instead.
                                if (path == RoutePaths.message) {
                                    if (userId != "-1") {
                                        SensorsLogReporter.setCurrentFunction(LogValues.hotGirlDialog)
                                        SensorsLogReporter.setCurrentPage(LogValues.chatPage)
                                        SensorsLogReporter.setPreviousPageAlt(LogValues.sourcePage)
                                        SensorsLogReporter.setPreviousPage(LogValues.hotGirlDialog)
                                        SensorsLogReporter.setTriggerPage(LogValues.chatPage)
                                        val intent = Intent(activity, ChatDetailActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString(ChatDetailActivity.argParam1, userId)
                                        intent.putExtras(bundle)
                                        activity?.startActivity(intent)
                                    } else if (authorId != "-1") {
                                        SensorsLogReporter.setCurrentFunction(LogValues.hotGirlDialog)
                                        SensorsLogReporter.setCurrentPage(LogValues.chatPage)
                                        SensorsLogReporter.setPreviousPageAlt(LogValues.sourcePage)
                                        SensorsLogReporter.setPreviousPage(LogValues.hotGirlDialog)
                                        SensorsLogReporter.setTriggerPage(LogValues.chatPage)
                                        val intent = Intent(activity, ChatDetailActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString(ChatDetailActivity.argParam13, authorId)
                                        intent.putExtras(bundle)
                                        activity?.startActivity(intent)
                                    } else {
                                        ToastUtils.postToast("Wrong girl id")
                                    }
                                }
                                // This runs for every uri, whatever its path: on the home page
                                // only the dialog closes, otherwise the hosting activity is
                                // finished.
                                if (ActivityTracker.getCurrentActivity() is HomePageActivity) {
                                    dismiss()
                                } else {
                                    activity?.finish()
                                }
                            }
                        } ?: run {
                            dismiss()
                        }
                    }, { e ->
                        e.printStackTrace()
                        // On failure the dialog stays open so the user can tap confirm again.
                        ToastUtils.postToast("Network error, please try again")
                    }))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The display type is a global GSY setting, so it also applies to other players until
        // onDestroy restores it.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL)
    }

    private fun toCall(girl: Girl) {
        // The click log is built inside try so that a JSON failure only prints a trace and never
        // stops the call from starting.
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.getActionKey(), "video_call")
            jsonObject.put(LogKeys.getTriggerKey(), "BUTTON")
            jsonObject.put(LogKeys.getResultKey(), "REDIRECT")
            jsonObject.put("page_url","show")
            jsonObject.put("author_id_str", girl.udid)
            jsonObject.put(LogKeys.getLocaleKey(), girl.locale ?: "")
            UiLogHandler.getHandler().postClick(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Page and function context is recorded in SensorsLogReporter before LiveActivity starts.
        SensorsLogReporter.setCurrentPage(LogValues.videoCallPage)
        SensorsLogReporter.setCurrentFunction(LogValues.hotGirlDialog)
        SensorsLogReporter.setTriggerPage(LogValues.videoCallPage)
        SensorsLogReporter.setPreviousPage(LogValues.hotGirlDialog)
        SensorsLogReporter.setPreviousPageAlt(LogValues.sourcePage)
        val intent = Intent(context, LiveActivity::class.java)
        intent.putExtra(LiveActivity.KEY_GIRL, girl)
        intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
        intent.putExtra(LiveActivity.KEY_ENTRANCE, "play_vertical")
        intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
        intent.putExtra(LiveActivity.KEY_GENDER, "female")
        // A blank type is sent as "mock".
        if (girl.type.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
        } else {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl.type)
        }
        // The two id extras fall back to each other, so each gets whichever id exists; authorId
        // null and udid "u1" give "u1" for both.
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
        startActivity(intent)
    }

    /**
     * Chat is keyed by udid. The avatar is the first url or null, and type is passed as it is,
     * with no "mock" fallback here.
     */
    private fun toMessage(girl: Girl) {
        SensorsLogReporter.setCurrentFunction(LogValues.hotGirlDialog)
        SensorsLogReporter.setCurrentPage(LogValues.chatPage)
        SensorsLogReporter.setPreviousPageAlt(LogValues.sourcePage)
        SensorsLogReporter.setPreviousPage(LogValues.hotGirlDialog)
        SensorsLogReporter.setTriggerPage(LogValues.chatPage)
        val intent = Intent(context, ChatDetailActivity::class.java)
        val bundle = Bundle()
        // argParam13 is the same key the confirm flow uses when only an authorId comes back.
        bundle.putString(ChatDetailActivity.argParam13, girl.udid)
        bundle.putString(ChatDetailActivity.argParam2, girl.nickname)
        bundle.putString(ChatDetailActivity.argParam3, girl.avatarList?.firstOrNull()?.url)
        bundle.putSerializable(ChatDetailActivity.argParam5, girl)
        bundle.putString(ChatDetailActivity.argParam11, girl.type)
        bundle.putString(ChatDetailActivity.argParam12, "female")
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Uses the same id and type fallbacks as toCall, so a girl with only a udid still opens a
     * profile.
     */
    private fun toAuthor(girl: Girl) {
        val bundle = Bundle()
        if (girl.authorId.isNullOrBlank()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl.udid)
        } else {
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl.authorId)
        }
        // The udid is always passed as it is, even when authorId was chosen above.
        bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.udid)
        bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, girl.avatarList?.firstOrNull()?.url)
        bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, girl.nickname)
        if (girl.type.isNullOrBlank()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, "mock")
        } else {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl.type)
        }
        SensorsLogReporter.setCurrentFunction(LogValues.hotGirlDialog)
        SensorsLogReporter.setCurrentPage(LogValues.hotGirlPage)
        SensorsLogReporter.setPreviousPageAlt(LogValues.sourcePage)
        SensorsLogReporter.setPreviousPage(LogValues.hotGirlDialog)
        SensorsLogReporter.setTriggerPage(LogValues.hotGirlPage)
        val intent = Intent(context, AuthorDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Set by the caller. It runs after the base dismissal on every close, including one triggered
     * by a report, a refresh or the confirm flow.
     */
    var dissmListener: DialogInterface.OnDismissListener? = null
    /**
     * The base onDismiss runs first, and then the caller is told the dialog is gone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dissmListener?.onDismiss(dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is torn down before the shared players are released and the display type is
        // restored.
        mAdapter.onDestroy()
        VideoPlayerHolder.releaseAll()
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
    }

    override fun onPause() {
        super.onPause()
        // Pauses every player in VideoPlayerHolder, not only this adapter's, while the dialog is
        // in the background.
        VideoPlayerHolder.pauseAll()
    }

    override fun onResume() {
        super.onResume()
        // Resumes every player in the holder when the dialog returns to the foreground, matching
        // onPause.
        VideoPlayerHolder.resumeAll()
    }

}
