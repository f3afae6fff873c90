package com.example.other.author

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.config.CommonConfig
import com.example.config.adapter.CardDetailFragmentAdapter
import com.example.config.base.fragment.BasePayFragment
import com.example.config.coin.AddActivity
import com.example.config.config.CardTypes
import com.example.config.dialog.gift.GiftPanDialog2
import com.example.config.follow.FollowModule
import com.example.config.stats.ApiManager
import com.example.config.ActivityTracker
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.AllCardList
import com.example.config.model.ConsumeLogModel
import com.example.config.model.Girl
import com.example.config.model.PlayVideos
import com.example.config.model.Video
import com.example.config.model.gift.GiftInfo
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.other.R
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.newplay.play.PlayActivityNew
import com.example.other.newplay.play.PlayFragmentNew
import com.example.other.play.PlayVideoNewActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import org.json.JSONObject

class AuthorFragment : BasePayFragment(), AuthorView {
    var adChoicesContainer: LinearLayout? = null
    var adRequestPopu: PopupWindow? = null
    var adView: View? = null
    var avatarLoadFailed = false
    var cardId: Int? = null
    var authorId: String? = null
    var authorUdid: String? = ""
    var whatsappAccount: String? = ""
    val data = ArrayList<Video>()

    var authorAvator: String? = ""
    var authorName: String? = ""

    var videoId: String? = ""
    val giftData = ArrayList<GiftInfo.GiftInfoBean.GiftInfoListBean>()
    var argFrom = ""

    var giftPanDialog: GiftPanDialog2? = null

    var authorType = ""

    var authorAge = ""

    var blocked = false

    var liked = false

    var authorCallback: AuthorAdapter.AuthorCallback? = null

    var label: String? = ""

    var recommendAdapter: AuthorRecommendAdapter? = null

    var cardDetailFragmentAdapter: CardDetailFragmentAdapter? = null

    var liveController: AuthorLiveController? = null

    var followModule: FollowModule? = null

    var followStatus: String? = null

    var loading: Dialog? = null

    var momentsLayout: View? = null

    var unlockPopup: BuyEasyCoinsPopupNew? = null

    var hasAddItemGap = false

    var consumptionSecondPreviousPageBak: String? = null
    var consumptionPreviousPageBak: String? = null
    var consumptionTriggerPageBak: String? = null
    var swipePos: Int = 0
    var swipeVideoUrl: String? = null
    var sourceChannel: String? = null
    var showAvatarFirst: Boolean? = null

    /**
     * Both callbacks are empty. The result is ignored, and the error consumer keeps a failed
     * request from reaching RxJava's global error handler.
     */
    var stayProfileLongRunnable: Runnable? = Runnable {
        ApiManager.api.stayProfileLong(authorUdid)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(
                { },
                { }
            )
    }

    private fun showVideoCallStyle() {
        // A null card list is not caught here: card then stays null and the plain price style
        // below is shown.
        if (presenter?.cardList?.isEmpty() == true) {
            return
        }
        // 优先使用当前选中的卡片，否则取第一张
        var card: AllCardList? = presenter?.cardList?.get(0)
        var found = false
        val currentCardId = cardId
        if (currentCardId != null && currentCardId >= 0) {
            val cardList = presenter?.cardList
            if (cardList != null) {
                // There is no break, so if several cards share the id, the last match wins.
                for (item in cardList) {
                    if (item.id == currentCardId) {
                        found = true
                        card = item
                    }
                }
            }
        }
        // A missing or negative cardId, or one not in the list, is replaced by the first card's
        // id. toVideoCall later sends this cardId.
        if (!found) {
            cardId = card?.id
        }
        val cardType = card?.cardType
        // If the author has no prices, both fall back to the same default. Then price < oriPrice
        // is false and the discount style is skipped.
        val price = presenter?.girl?.coinsPerMin
            ?: CommonConfig.getInstance().defaultCoinsPerMin
        val oriPrice = presenter?.girl?.oriCoinsPerMin
            ?: CommonConfig.getInstance().defaultCoinsPerMin
        if (cardType == CardTypes.DISCOUNT && price < oriPrice) {
            // A ViewStub's parent becomes null once it has been inflated. Inflating it again would
            // throw, so the check lets this method run more than once.
            if (requireView().findViewById<ViewStub>(R.id.vs_discount)?.parent != null) {
                requireView().findViewById<ViewStub>(R.id.vs_discount)?.inflate()
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_discount_root)?.visibility =
                View.VISIBLE
            val discount = card?.configDetail?.discount
            // Only 1..99 is shown as a discount label. Null, 0, 100 and above hide it.
            if (discount != null && discount in 1..99) {
                requireView().findViewById<TextView>(R.id.tv_discount)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_discount)?.text =
                    resources.getString(
                        R.string.fragment_author_tv18,
                        card?.configDetail?.discount.toString()
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tv_discount)?.visibility = View.GONE
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_discount_price)?.text =
                resources.getString(R.string.fragment_author_tv16, price.toString())
            requireView().findViewById<AppCompatTextView>(R.id.tv_discount_ori_price)?.text =
                resources.getString(R.string.fragment_author_tv16, oriPrice.toString())
            // The three styles exclude each other. Each branch hides the other two layouts, so a
            // card type change on a repeat call leaves no stale view.
            requireView().findViewById<ConstraintLayout>(R.id.cl_free_root)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.video_call_icon)?.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_video_call_price)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_coin)?.visibility = View.GONE
        } else if (cardType == CardTypes.FREE) {
            if (requireView().findViewById<ViewStub>(R.id.vs_free)?.parent != null) {
                requireView().findViewById<ViewStub>(R.id.vs_free)?.inflate()
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_free_root)?.visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_free_ori_price)?.text =
                resources.getString(R.string.fragment_author_tv16, price.toString())
            requireView().findViewById<ConstraintLayout>(R.id.cl_discount_root)?.visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.video_call_icon)?.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_video_call_price)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_coin)?.visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_discount_root)?.visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_free_root)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.video_call_icon)?.visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_video_call_price)?.visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_coin)?.visibility = View.VISIBLE
        }
    }

    private fun toImageDetail(
        video: Video,
        pos: Int
    ) {
        if (context != null) {
            val bundle = Bundle()
            val playVideos = PlayVideos(data)
            bundle.putSerializable(PlayFragmentNew.KEY_VIDEOS, playVideos)
            // This throws if presenter is null.
            bundle.putSerializable(PlayFragmentNew.KEY_GIRL, presenter!!.girl)
            bundle.putBoolean(
                PlayFragmentNew.KEY_LOCKED,
                presenter!!.girl?.locked ?: false
            )
            bundle.putInt(
                PlayFragmentNew.KEY_POSITION,
                pos
            )
            bundle.putString(
                PlayFragmentNew.KEY_AUTHOR_ID,
                authorId
            )
            bundle.putString(
                PlayFragmentNew.KEY_AUTHOR_TYPE,
                authorType
            )
            val intent = Intent(
                context,
                PlayActivityNew::class
                    .java
            )
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun toVideoCall(
        author: Girl, isMoment: Boolean = false, pageUrl: String? = null
    ) {
        // UI统计
        if (!isMoment) {
            val json = JSONObject()
            // JSONObject.put can throw. The catch keeps a logging failure from stopping the video
            // call from opening.
            try {
                json.put(
                    LogKeys.Instance.elementType, "BUTTON"
                )
                json.put(
                    LogKeys.Instance.elementName, "video_call"
                )
                // 页面跳转
                json.put(
                    LogKeys.Instance.action,
                    "REDIRECT"
                )
                // This is the companion's class-name pageUrl, not the parameter of the same name.
                // The parameter only affects the trigger page below.
                json.put(
                    "page_url",
                    AuthorFragment.pageUrl
                )
                json.put(
                    "author_id_str", authorId
                )
                UiLogHandler.getInstance().postClick(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 页面链路统计
        SensorsLogReporter.setPreviousPageAlt(consumptionSecondPreviousPageBak)
        SensorsLogReporter.setPreviousPage(consumptionPreviousPageBak)
        // A non-empty pageUrl replaces the saved trigger page, so it becomes the previous page
        // after the shift.
        if (pageUrl.isNullOrEmpty()) {
            SensorsLogReporter.setTriggerPage(consumptionTriggerPageBak)
        } else {
            SensorsLogReporter.setTriggerPage(pageUrl)
        }
        // The current page is read before it is replaced, so the page we leave is recorded as the
        // current function.
        SensorsLogReporter.setCurrentFunction(SensorsLogReporter.getCurrentPage())
        SensorsLogReporter.setCurrentPage(LogValues.Instance.videoCallPage)
        SensorsLogReporter.setPreviousPageAlt(SensorsLogReporter.getPreviousPage())
        SensorsLogReporter.setPreviousPage(SensorsLogReporter.getTriggerPage())
        SensorsLogReporter.setTriggerPage(LogValues.Instance.videoCallPage)
        val intent = Intent(
            ActivityTracker.currentActivity, PlayVideoNewActivity::class.java
        )
        intent.putExtra(PlayVideoNewActivity.KEY_GIRL, author)
        intent.putExtra(PlayVideoNewActivity.KEY_INDEX, -1)
        intent.putExtra(PlayVideoNewActivity.KEY_FROM, "author")
        intent.putExtra(PlayVideoNewActivity.KEY_AUTHOR_ID, authorId)
        intent.putExtra(PlayVideoNewActivity.KEY_AUTHOR_UDID, authorUdid)
        intent.putExtra(PlayVideoNewActivity.KEY_AUTHOR_TYPE, authorType)
        intent.putExtra(PlayVideoNewActivity.KEY_GENDER, "female")
        intent.putExtra(PlayVideoNewActivity.KEY_SOURCE, "author")
        // The card id is only sent when one is set. A null cardId adds no extra.
        cardId?.let {
            intent.putExtra(PlayVideoNewActivity.KEY_CARD_ID, it)
        }
        startActivity(intent)
    }

    private fun toMsg(author: Girl) {
        // This is the same restore-then-shift as in toVideoCall, except the previous page is fixed
        // to authorPage, not the old trigger.
        SensorsLogReporter.setPreviousPageAlt(consumptionSecondPreviousPageBak)
        SensorsLogReporter.setPreviousPage(consumptionPreviousPageBak)
        SensorsLogReporter.setTriggerPage(consumptionTriggerPageBak)
        SensorsLogReporter.setCurrentFunction(LogValues.Instance.authorPage)
        SensorsLogReporter.setCurrentPage(LogValues.Instance.chatPage)
        SensorsLogReporter.setPreviousPageAlt(SensorsLogReporter.getPreviousPage())
        SensorsLogReporter.setPreviousPage(LogValues.Instance.authorPage)
        SensorsLogReporter.setTriggerPage(LogValues.Instance.chatPage)
        val intent = Intent(
            context, ChatDetailActivity::class.java
        )
        val bundle = Bundle()
        bundle.putString(
            ChatDetailActivity.KEY_AUTHOR_ID,
            author.authorId
        )
        bundle.putString(
            ChatDetailActivity.KEY_NICKNAME,
            author.nickname
        )
        bundle.putString(
            ChatDetailActivity.KEY_AVATAR,
            author.avatarList?.firstOrNull()?.url
        )
        bundle.putSerializable(
            ChatDetailActivity.KEY_GIRL,
            author
        )
        bundle.putString(
            ChatDetailActivity.KEY_AUTHOR_TYPE,
            authorType
        )

        // A gender is only sent for these two author types. Other types get no gender key.
        if ("chatGirl" == authorType || "mock" == authorType) {
            bundle.putString(
                ChatDetailActivity.KEY_GENDER,
                "female"
            )
        }

        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun clickEnough() {
        val buyType = getBuyType()
        // Buy types other than these two do nothing.
        if (buyType == "coinsPerWhatsapp") {
            presenter?.getWhatsapp(authorId)
        } else if (buyType == "unlockAuthor") {
            presenter?.unlockAuthor(authorId)
        }
    }

    fun getConsumeLogModel(girl: Girl?): ConsumeLogModel {
        val model = ConsumeLogModel()
        // Null fields become empty strings, so the model never holds null for these three values.
        model.girlUdid = authorId ?: ""
        model.girlCountry = girl?.locale ?: ""
        model.cgLibrary = girl?.cgLibrary ?: ""
        return model
    }

    override fun getmCompositeDisposable(): CompositeDisposable {
        return compositeDisposable
    }

    override fun hideLike() {
        showUnLike()
    }

    override fun hideLoading() {
        loading?.dismiss()
    }

    private fun toAdd() {
        SensorsLogReporter.setCurrentFunction(LogValues.Instance.authorPage)
        SensorsLogReporter.setCurrentPage(LogValues.Instance.addPage)
        startActivity(
            Intent(
                context, AddActivity::class
                    .java
            )
        )
    }

    companion object {
        private val pageUrl: String = AuthorFragment::class.java.simpleName
    }
}
