package com.example.other.author

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ViewUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.clickWithDebounce
import com.example.config.config.AuthorChatKeys
import com.example.config.config.DeviceInfoKeys
import com.example.config.dialog.gift.GiftPanDialog2
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.Girl
import com.example.config.model.MomentsModelList
import com.example.config.model.Video
import com.example.config.model.gift.GiftModel
import com.example.other.R
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tencent.bugly.crashreport.CrashReport
import org.jetbrains.anko.backgroundResource

class AuthorFragment : BasePayFragment() ,AuthorView {

    private var giftPanDialog: GiftPanDialog2? = null
    private var hasDestroy: Boolean = false
    private var loading: Dialog? = null
    private var momentsLayout: View? = null
    private var recommendAdapter: AuthorRecommendAdapter? = null
    /**
     * These hold the reporter's page values to restore before opening an author page.
     */
    private var consumptionSecondPreviousPageBak: String = ""
    private var consumptionPreviousPageBak: String = ""
    private var consumptionTriggerPageBak: String = ""
    private var followStatus: String = ""
    var authorType: String? = null
    val data: ArrayList<Video> = ArrayList()

    override fun showVideos(t: ArrayList<Video>) {
        val list = view?.findViewById<RecyclerView>(R.id.list)
        if (list != null) {
            var authorAdapter = list.getAdapter()
            // The adapter is built once and wraps `data`. If building it throws, for example when
            // `presenter.getGirl()` is null, the exception is reported and nothing is inserted.
            if (authorAdapter == null) {
                try {
                    authorAdapter = AuthorAdapter(data, presenter.getGirl()!!, authorCallback,AuthorChatKeys.getAuthor())
                    list.setAdapter(authorAdapter)
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }

            }
            if (authorAdapter != null) {
                (authorAdapter as AuthorAdapter).insertVideos(t)
            }
        }
        // Visibility depends on `data`, the list given to the adapter, not on the incoming batch
        // `t`.
        if (data.size ==0){
            list?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.empty_tip)?.visibility =View.VISIBLE
        }else{
            list?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.empty_tip)?.visibility =View.GONE
        }
    }

    override fun showRecommend(girls: ArrayList<Girl?>?, action:Int) {
        // A null or empty list hides the block and leaves the adapter's current data unchanged.
        if (girls == null || girls.isEmpty()) {
            view?.findViewById<ConstraintLayout>(R.id.recommend_list_layout)?.visibility = View.GONE
        } else {
            view?.findViewById<ConstraintLayout>(R.id.recommend_list_layout)?.visibility = View.VISIBLE

            recommendAdapter?.setDate(girls)
        }
    }

    override fun showSendGiftSuccess(gift: GiftModel) {
        giftPanDialog?.decreaseStoreItem(gift)
    }

    fun showLoading() {
        // The dialog is created on first use and reused after that. `context!!` throws if the
        // fragment is detached.
        if (loading == null) {
            loading = ViewUtils.createLoadingDialog(context!!, "", true)
        }
        loading?.show()
    }

    override fun showLikeResult(s: String) {
        com.example.config.ToastUtils.postToast(s)
    }

    override fun unlockView(girl: Girl) {

        val list = view?.findViewById<RecyclerView>(R.id.list)
        if (list != null) {
            val authorAdapter = list.getAdapter()
            // This does nothing until the list view and its adapter exist.
            if (authorAdapter != null) {
                (authorAdapter as AuthorAdapter).unlockVideo(girl)
            }
        }
    }

    fun toAuthor(girl: Girl?) {
        // Order matters. The three saved page values are restored first. Then each field takes the
        // old value of the one above it: alt ← previous, previous ← trigger, trigger ← author
        // page. Each getter must run before its field is overwritten.
        SensorsLogReporter.setPreviousPageAlt(consumptionSecondPreviousPageBak)
        SensorsLogReporter.setPreviousPage(consumptionPreviousPageBak)
        SensorsLogReporter.setTriggerPage(consumptionTriggerPageBak)
        // The current function must be read from the current page before that page is replaced
        // with the author page.
        SensorsLogReporter.setCurrentFunction(SensorsLogReporter.getCurrentPage())
        SensorsLogReporter.setCurrentPage(LogValues.getAuthorPage())
        SensorsLogReporter.setPreviousPageAlt(SensorsLogReporter.getPreviousPage())
        SensorsLogReporter.setPreviousPage(SensorsLogReporter.getTriggerPage())
        SensorsLogReporter.setTriggerPage(LogValues.getAuthorPage())
        val bundle = Bundle()
        bundle.putString(ARG_AUTHOR_AGE, girl?.getAge()?.toString())
        bundle.putString(ARG_AUTHOR_ID, girl?.getAuthorId())
        bundle.putString(ARG_AUTHOR_UDID, girl?.getUdid())
        bundle.putString(ARG_AUTHOR_AVATOR, girl?.getAvatar())
        bundle.putString(ARG_AUTHOR_NAME, girl?.getNickname())
        // The type is only put in the bundle when it is non-null and its text is non-empty.
        if (girl?.getType()!=null&&girl?.getType().toString().isNotEmpty()) {
            bundle.putString(
                ARG_AUTHOR_TYPE,
                girl?.getType()
            )
        }
        bundle.putSerializable(ARG_DATA, girl)
        // The swipe URL is added only when the first resource's first play URL is non-empty.
        if (girl?.getResourceList()?.get(0)?.getPlayUrlList()?.get(0)?.isNotEmpty() ==true){
            bundle.putString(SWIPE_VIDEO_URL,girl?.getResourceList()?.get(0)?.getPlayUrlList()?.get(0))
        }
        val intent = Intent(context, AuthorDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    @Subscribe(tags = [Tag("RANK_TO_VIDEO_CALL")], thread = EventThread.MAIN_THREAD)
    fun toVideoall(s: String) {
        view?.findViewById<ConstraintLayout>(R.id.video_call)?.performClick()
    }


    fun showLike() {
        val mLike=view?.findViewById<TextView>(R.id.like)
        mLike?.let { it.backgroundResource = R.drawable.icon_profile_like_background_new }
        // `followStatus` records which of the two button states is shown.
        followStatus="Follow"
        mLike?.text = "Follow"

    }


    fun showUnLike() {
        val mLike=view?.findViewById<TextView>(R.id.like)
        mLike?.let { it.backgroundResource = R.drawable.icon_profile_unlike_background }
        followStatus="Followed"
        mLike?.text = resources.getString(com.example.other.R.string.recommend_tab_ILike)

    }


        override fun showMoment(list: java.util.ArrayList<MomentsModelList>?) {
            if (list == null || list.isEmpty()) {
                // When there is no moments list, the block is hidden if it was inflated. If it was
                // never inflated, nothing happens.
                momentsLayout?.visibility = View.GONE
            } else {
                // A ViewStub can be inflated only once. After that it is gone from the hierarchy,
                // so later calls only toggle visibility on the kept layout. Nothing is inflated
                // after the fragment is marked destroyed.
                if (momentsLayout == null && !hasDestroy) {
                    momentsLayout = (this.view?.findViewById<ViewStub>(R.id.moments_list_vs))?.inflate()
                    momentsLayout?.visibility=View.VISIBLE
              view?.findViewById<RecyclerView>(R.id.moments_list)?.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                  view?.findViewById<RecyclerView>(R.id.moments_list)?.setNestedScrollingEnabled(false)
                view?.findViewById<RecyclerView>(R.id.moments_list)?.setFocusable(false)
                    // Both a moment card and the whole moments block open the author's moments page
                    view?.findViewById<RecyclerView>(R.id.moments_list)?.adapter =
                        AuthorMomentsAdapter(list, object : AuthorMomentsAdapter.OnMomentClickListener {
                            override fun onMomentClick() {

                                val momentsUrlData = Bundle()
                                // The target id is chosen in this order: "chatGirl" authors use
                                // `authorUdid`. Otherwise `authorId` is used unless it is "-1". As
                                // a last resort the presenter's girl is used. If there is no girl
                                // either, no id is put.
                                if (!authorType.isNullOrBlank() && authorType == "chatGirl")
                                    momentsUrlData.putString(DeviceInfoKeys.getUdid(), authorUdid)
                                else if (authorId != "-1") {
                                    momentsUrlData.putString(DeviceInfoKeys.getUdid(), authorId)
                                } else {
                                    val girl = presenter.getGirl()
                                    if (girl != null) {
                                        momentsUrlData.putString(DeviceInfoKeys.getUdid(), girl.getAuthorId())
                                    }
                                }
                                momentsUrlData.putString(DeviceInfoKeys.getType(), "author")
                                RxBus.get().post("START_MOMENTS_ACTIVITY", momentsUrlData)

                                SensorsLogReporter.reportClickEvent(pageUrl,presenter.getGirl(),"",
                                    SensorsLogConst.ClickElement.CARD.name,
                                    SensorsLogConst.ClickAction.REDIRECT.name,
                                    SensorsLogSender.Events.click_author_moment)

                            }
                        })
                    momentsLayout?.let {

                        // Debounced so that repeated taps do not post several start events.
                        it.clickWithDebounce {
                            val momentsUrlData = Bundle()
                            if (!authorType.isNullOrBlank() && authorType == "chatGirl")
                                momentsUrlData.putString(DeviceInfoKeys.getUdid(), authorUdid)
                            else if (authorId != "-1") {
                                momentsUrlData.putString(DeviceInfoKeys.getUdid(), authorId)
                            } else {
                                val girl = presenter.getGirl()
                                if (girl != null) {
                                    momentsUrlData.putString(DeviceInfoKeys.getUdid(), girl.getAuthorId())
                                }
                            }
                            momentsUrlData.putString(DeviceInfoKeys.getType(), "author")
                            RxBus.get().post("START_MOMENTS_ACTIVITY", momentsUrlData)
                        }
                    }
                } else {
                    momentsLayout?.visibility = View.VISIBLE
                }
            }
        }

    companion object {


        private val ARG_AUTHOR_ID = "ARG_AUTHOR_ID"

        private val ARG_AUTHOR_UDID = "ARG_AUTHOR_UDID"

        private val ARG_AUTHOR_TYPE = "ARG_AUTHOR_TYPE"

        private val ARG_AUTHOR_NAME = "ARG_AUTHOR_NAME"

        /**
         * 头像
         */
        private val ARG_AUTHOR_AVATOR = "ARG_AUTHOR_AVATOR"
        private val SWIPE_VIDEO_URL = "SWIPE_VIDEO_URL"

        private val ARG_AUTHOR_AGE = "ARG_AUTHOR_AGE"

        /**
         * data
         */
        private val ARG_DATA = "ARG_DATA"


    }

}
