/*
 * Builds the app's popups and dialogs: call-start and call-end prompts, a game result sheet,
 * reply/delete/report menus, a rate-then-recommend list, a stop-live moderation form, match
 * confirmation and free-call prompts, and an exit prompt. Each create function inflates a new
 * layout, binds data and click handlers onto its views, then wraps the view in a popup or dialog
 * object that is returned unshown; only createRecommendPopup shows its own popup. Click handlers
 * reach the wrapper through a local variable that is assigned after the handlers are registered,
 * so it is filled in before any click can run. Some builders keep local flags that let the dismiss
 * listener tell a button close apart from any other dismissal.
 */
package com.example.other.call2

import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import android.view.ViewGroup
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.AppLogger
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.SystemUtil
import com.example.config.clickWithDebounce
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.GameOptionEntity
import com.example.config.model.Girl
import com.example.config.model.GirlList
import com.example.config.model.gift.GiftModel
import com.example.config.view.popup.CustomPopupWindow
import com.example.other.R
import com.example.other.author.AuthorTagAdapter
import com.example.other.chat.detail.ChatDetailActivity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.Random

/**
 * Holds no state of its own; every value a popup needs lives in locals captured by that popup's
 * lambdas, so two popups built by the same function never share flags.
 */
object PopupFactory {
    // girl_start_pop 弹窗
    fun createStartPopup(
        context: Context,
        closeAction: () -> Unit,
        goAction: () -> Unit
    ): QMUIPopup {
        // Declared as null first so the click lambdas below can capture it; it gets its value when
        // the QMUI popup is built.
        var popup: QMUIPopup? = null
        // Set to true by the buttons just before they dismiss, so onDismiss can skip closeAction
        // and avoid running a second callback for the same close.
        var dismissHandled = false
        
        val popupView = LayoutInflater.from(context).inflate(R.layout.girl_start_pop, null)
        val closeIv = popupView.findViewById<ImageView>(R.id.close_iv)
        val goTv = popupView.findViewById<TextView>(R.id.go_tv)
        
        // The close button runs closeAction itself and marks the dismiss as handled; without the
        // flag, onDismiss would call closeAction again.
        closeIv?.let { iv ->
            iv.clickWithDebounce {
                closeAction()
                dismissHandled = true
                popup?.dismiss()
            }
        }
        goTv?.let { tv ->
            tv.clickWithDebounce {
                goAction()
                dismissHandled = true
                popup?.dismiss()
            }
        }
        
        // WRAP_CONTENT sizing with DIRECTION_CENTER_IN_SCREEN centers the card on screen;
        // dimAmount 0.6 darkens what lies behind it.
        popup = QMUIPopups.popup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
            view(popupView)
            arrow(true)
            dimAmount(0.6f)
            shadow(false)
            animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            // Runs on every dismissal. Trace: close tapped gives closeAction, flag true, dismiss,
            // flag true so the callback is skipped, flag reset. Any other dismissal leaves the
            // flag false, so closeAction runs once here. The reset lets a later showing of the
            // same popup behave the same way.
            onDismiss {
                if (!dismissHandled) {
                    closeAction()
                }
                dismissHandled = false
                popup?.dismiss()
            }
        }
        return popup
    }
    
    // 游戏结果弹窗
    fun createGameResultPopup(
        context: Context,
        optionEntity: GameOptionEntity?,
        closeAction: () -> Unit,
        goAction: () -> Unit,
        confirmBtnText: String? = null,
        cancelBtnText: String? = null
    ): CustomPopupWindow {
        // Stays null until the CustomPopupWindow is built at the end; only the cancel handler uses
        // it.
        var popup: CustomPopupWindow? = null
        
        val popupView = LayoutInflater.from(context).inflate(R.layout.game_result_pop, null)
        val cancelTv = popupView.findViewById<TextView>(R.id.cancel)
        val okView = popupView.findViewById<View>(R.id.ok)
        val resultNameTv = popupView.findViewById<TextView>(R.id.result_name_tv)
        val numTv = popupView.findViewById<TextView>(R.id.num_tv)
        val giftIv = popupView.findViewById<ImageView>(R.id.gift_iv)
        val payTv = popupView.findViewById<TextView>(R.id.pay_tv)
        val msgTv2 = popupView.findViewById<TextView>(R.id.msg_tv2)
        val msgTv1 = popupView.findViewById<TextView>(R.id.msg_tv1)
        
        // Title and description are written only when the entity and the field are non-null, so
        // otherwise the layout's own text remains.
        optionEntity?.title?.let { title ->
            resultNameTv?.setText(title)
        }
        optionEntity?.desc?.let { desc ->
            msgTv2?.setText(desc)
        }
        
        // confirmBtnText is written into the view with id cancel and cancelBtnText into msgTv1;
        // when either is null, that view keeps its layout text.
        confirmBtnText?.let { text ->
            cancelTv?.setText(text)
        }
        cancelBtnText?.let { text ->
            msgTv1?.setText(text)
        }
        
        // The gift is found by matching the entity's giftId, converted to Long, against each
        // configured gift's id; the first match wins, and giftModel stays null when the list is
        // null or nothing matches.
        val giftList = com.example.config.CommonConfig.getInstance().giftList
        var giftModel: GiftModel? = null
        giftList?.firstOrNull { it!!.id == optionEntity?.giftId?.toLong() }?.let { giftModel = it }
        
        // With no matching gift the sheet shows Free for both price and count and hides the icon;
        // INVISIBLE keeps its space, so the layout does not shift.
        if (giftModel == null) {
            payTv?.setText("Free")
            numTv?.setText("Free")
            giftIv?.visibility = View.INVISIBLE
        } else {
            // Shows the count as, for example, 3 x; the gift image is loaded from the resource
            // URL, and the bundled drawable for that id is used on error.
            optionEntity?.num?.let { num ->
                numTv?.setText("$num x")
            }
            giftIv?.visibility = View.VISIBLE
            optionEntity?.giftId?.let { giftId ->
                giftIv?.let { iv ->
                    val giftDrawable = com.example.config.GiftResources.findGiftById(giftId.toLong())
                    ImageLoader2.with(com.example.config.ActivityTracker.appContext)
                        .load(ImageUrlModel(giftDrawable?.imageUrl))
                        .error(com.example.config.GiftResources.getGiftResIdById(giftId.toLong()))
                        .into(iv)
                }
            }
            // The price is the gift's coin cost times the count. Example: coins 10 and num 3 give
            // Pay 30, num 0 gives Pay 0, and a null or negative num gives plain Pay.
            try {
                val giftNum = optionEntity?.num
                if (giftNum == null) {
                    payTv?.setText("Pay")
                } else if (giftNum >= 0) {
                    val totalCoins = giftModel!!.coins * giftNum
                    payTv?.setText("Pay $totalCoins")
                } else {
                    payTv?.setText("Pay")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        
        // Cancel runs closeAction and then dismisses the window.
        cancelTv?.clickWithDebounce {
            closeAction()
            popup?.dismissPopup()
        }
        
        // OK only runs goAction and does not dismiss, so the window stays up until the caller or
        // goAction closes it.
        okView?.clickWithDebounce {
            goAction()
        }
        
        // Full-screen and focusable, with a null background drawable so the inflated layout
        // supplies all of the look.
        popup = CustomPopupWindow(context).apply {
            setContentView(popupView)
            isFocusable = true
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            setBackgroundDrawable(null)
        }
        return popup
    }
    
    // 回复/删除/举报弹窗
    fun createFollowPopup(
        context: Context,
        type: String,
        replyAction: () -> Unit,
        deleteAction: () -> Unit,
        reportAction: () -> Unit
    ): QMUIPopup {
        // Captured by the row handlers; it is assigned once the popup is built below.
        var popup: QMUIPopup? = null
        
        val popupView = LayoutInflater.from(context).inflate(R.layout.popu_square_layout, null)
        val replyLayout = popupView.findViewById<ConstraintLayout>(R.id.pop_reply)
        val deleteLayout = popupView.findViewById<ConstraintLayout>(R.id.pop_delete)
        val reportLayout = popupView.findViewById<ConstraintLayout>(R.id.pop_report)
        val cancelLayout = popupView.findViewById<ConstraintLayout>(R.id.pop_cancel)
        
        // The type string picks which rows to hide. delete leaves delete and cancel, deleteOrReply
        // leaves report and cancel, report leaves reply, delete and cancel, and reportOrReply
        // leaves reply, report and cancel. Any other value leaves all four rows showing.
        when (type) {
            com.example.config.config.ReportActions.delete -> {
                replyLayout.visibility = View.GONE
                reportLayout.visibility = View.GONE
            }
            com.example.config.config.ReportActions.deleteOrReply -> {
                replyLayout.visibility = View.GONE
                deleteLayout.visibility = View.GONE
            }
            com.example.config.config.ReportActions.report -> {
                reportLayout.visibility = View.GONE
            }
            com.example.config.config.ReportActions.reportOrReply -> {
                deleteLayout.visibility = View.GONE
            }
        }
        
        // Each row dismisses the popup first and then runs its action, so the action runs with the
        // menu already closing.
        replyLayout?.clickWithDebounce {
            popup?.dismiss()
            replyAction()
        }
        
        deleteLayout?.clickWithDebounce {
            popup?.dismiss()
            deleteAction()
        }
        
        reportLayout?.clickWithDebounce {
            popup?.dismiss()
            reportAction()
        }
        
        cancelLayout?.clickWithDebounce {
            popup?.dismiss()
        }
        
        // MATCH_PARENT sizing lets the popup cover the whole screen, while the content stays
        // centered.
        popup = QMUIPopups.popup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
            view(popupView)
            arrow(true)
            dimAmount(0.6f)
            shadow(false)
            animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            // Only forwards to an empty private hook, so dismissing this menu triggers no
            // callback.
            onDismiss {
                onFollowPopupDismiss()
            }
        }
        return popup
    }
    
    // 评分后推荐弹窗
    fun createRecommendPopup(
        uid: String,
        rating: Float,
        topList: MutableList<Girl>?,
        addDisposable: CompositeDisposable?,
        onItemClick: (Girl) -> Unit,
        onItemMessageClick: (Girl) -> Unit
    ): com.zyyoona7.popup.EasyPopup? {
        // The return value is null whenever one of the checks below fails; callers must allow for
        // that.
        var popup: com.zyyoona7.popup.EasyPopup? = null
        
        // Uses the tracked foreground activity rather than a passed context, and gives up when
        // there is none or when it is finishing or destroyed, because a window cannot be attached
        // to a dying activity.
        val activity = com.example.config.ActivityTracker.currentActivity ?: return null
        if (activity.isFinishing || activity.isDestroyed) return null
        // A null or empty list returns before anything is built, so no empty grid is ever shown.
        if (topList == null || topList.size <= 0) return null
        
        // The width is the configured screen width minus dp2px of 0, which is the full screen
        // width; the height -1 is the value of MATCH_PARENT.
        popup = com.zyyoona7.popup.EasyPopup.create()
        popup.setContentView(activity, R.layout.recommend_after_rate_pop, 
                com.example.config.CommonConfig.getInstance().screenWidth - AutoSizeUtils.dp2px(com.example.config.ActivityTracker.appContext, 0f), -1)
        // Turns off focus and outside touch, so the popup closes only through the close icon or
        // the item handlers.
        popup.setFocusAndOutsideEnable(false)
        popup.setOnDismissListener { onRecommendPopupDismiss() }
        popup.apply()
        
        // These lookups run after apply(), because the content view only exists once apply has
        // built the popup.
        val titleTv = popup!!.findViewById(R.id.title_tv) as TextView?
        val topRv = popup!!.findViewById(R.id.recommend_list_rv) as RecyclerView?
        val switchBtn = popup!!.findViewById(R.id.switch_button) as RelativeLayout?
        switchBtn?.visibility = View.VISIBLE
        
        val closeIv = popup!!.findViewById<View>(R.id.close_iv)
        closeIv?.let {
            it.clickWithDebounce {
                try {
                    popup?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        
        popup?.setOnDismissListener { onRecommendPopupDismissed() }
        
        // The title depends on the rating threshold. A rating of 4.0 or more takes the high-rating
        // text, so 4.0 gives high and 3.9 gives low.
        if (rating >= 4.0f) {
            titleTv?.setText(activity.getString(R.string.tip_recommend_rating_high))
        } else {
            titleTv?.setText(activity.getString(R.string.tip_recommend_rating_low))
        }
        
        // A two-column grid. Both item callbacks dismiss first, catching any exception so the
        // caller's callback still runs, and then pass the chosen Girl to the caller.
        topRv?.layoutManager = GridLayoutManager(activity, 2)
        topRv?.adapter = com.example.other.play.BusyPopGirlAdapter(topList, object : com.example.other.play.BusyPopGirlAdapter.ItemClickListener {
            override fun onMessageClick(position: Int, girl: Girl) {
                try {
                    popup?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                onItemMessageClick(girl)
            }
            
            override fun onCallClick(position: Int, girl: Girl) {
                try {
                    popup?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                onItemClick(girl)
            }
        }, false, com.example.config.config.BusyRate.rate)
        
        // Switch asks the server for a new list, and the result replaces the adapter's data in
        // onRecommendListResult.
        switchBtn?.let { btn ->
            btn.clickWithDebounce {
                onRecommendListLoaded(topRv, popup, uid, rating, addDisposable)
            }
        }
        
        // Unlike the other builders, this one shows the popup itself, centered on the activity's
        // decor view; a failure is printed, and the popup is still returned.
        try {
            popup?.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        
        return popup
    }
    
    // 停止直播弹窗
    fun createStopLivePopup(
        context: Context,
        tipText: String,
        exitAction: () -> Unit,
        continueAction: () -> Unit,
        cancelClickListener: (() -> Unit)? = null,
        girlUdid: String
    ): QMUIPopup {
        // Assigned when the QMUI popup is built below; the exit and OK handlers dismiss through
        // it.
        var popup: QMUIPopup? = null
        
        val popupView = LayoutInflater.from(context).inflate(R.layout.popup_stop_live_layout, null)
        val cancelTv = popupView.findViewById<TextView>(R.id.exit)
        val okTv = popupView.findViewById<TextView>(R.id.ok)
        val forceEndCb = popupView.findViewById<CheckBox>(R.id.force_end_cb)
        val detectCoinsEt = popupView.findViewById<EditText>(R.id.detect_coins_et)
        val blockMinutesEt = popupView.findViewById<EditText>(R.id.block_minutes_et)
        
        // Exit runs exitAction and dismisses; onDismiss then also runs cancelClickListener when
        // one is given.
        cancelTv?.let { tv ->
            tv.clickWithDebounce {
                exitAction()
                popup?.dismiss()
            }
        }
        
        // OK runs continueAction, dismisses, and only then reads the form; the views stay readable
        // after the dismiss because the lambda still holds them.
        okTv?.let { tv ->
            tv.clickWithDebounce {
                continueAction()
                popup?.dismiss()
                
                // If the checkbox is missing from the layout, force end defaults to true.
                val forceEnd = forceEndCb?.isChecked ?: true
                var detectCoins = 0
                var blockMinutes = 0
                
                // An empty field leaves 0, and text that fails Int parsing also becomes 0.
                // Example: 15 gives 15, while abc or 99999999999 gives 0.
                if (detectCoinsEt?.text?.isNotEmpty() == true) {
                    try {
                        detectCoins = detectCoinsEt.text.toString().toInt()
                    } catch (e: Exception) {
                        detectCoins = 0
                    }
                }
                if (blockMinutesEt?.text?.isNotEmpty() == true) {
                    try {
                        blockMinutes = blockMinutesEt.text.toString().toInt()
                    } catch (e: Exception) {
                        blockMinutes = 0
                    }
                }
                
                // Sends the moderation request with the fixed warning text, the force flag and
                // both numbers. Success and error are both ignored, and the Disposable is not
                // kept, so the request runs to its end on its own.
                com.example.config.stats.ApiManager.api.operate(girlUdid, "Please pay attention to your live broadcast behavior (pornography, negative live broadcast, empty screen, etc. are not allowed), otherwise your account will be banned!", forceEnd, detectCoins, blockMinutes)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { })
            }
        }
        
        // No arrow, full-screen size and centered content.
        popup = QMUIPopups.popup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
            view(popupView)
            arrow(false)
            dimAmount(0.6f)
            shadow(false)
            animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            // Runs on every dismissal, including after exit or OK, so cancelClickListener fires
            // after those actions as well.
            onDismiss {
                cancelClickListener?.let { it() }
                popup?.dismiss()
            }
        }
        return popup
    }
    
    // 加载头像
    fun loadAvatar(context: Context, imageView: ImageView, girl: GirlProfile?) {
        // nextInt(222) gives 0..221 and % 4 maps it to 0..3, so the fallback drawable suffix is
        // 1..4. Example: 137 % 4 = 1 gives girl2.
        val random = Random().nextInt(222) % 4
        // Any gender other than female, including null, picks the boy drawables.
        val genderString = if (girl?.gender == "female") "girl" else "boy"
        
        // With no avatars, the first drawable of the gender set is loaded and a random one is used
        // on error; getIdentifier returns 0 when no drawable has that name.
        if (girl?.avatarList.isNullOrEmpty()) {
            ImageLoader2.with(com.example.config.ActivityTracker.appContext)
                .load(context.resources.getIdentifier("${genderString}1", "drawable", com.example.config.ActivityTracker.appContext.packageName))
                .error(context.resources.getIdentifier("${genderString}${random + 1}", "drawable", com.example.config.ActivityTracker.appContext.packageName))
                .transform(CircleCrop())
                .into(imageView)
        } else {
            // Otherwise the first avatar URL, the girl id and the full list go to IconUrlCache,
            // along with circle crop, a white placeholder, the random gender drawable as error
            // image, full disk caching and a crossfade.
            IconUrlCache.getInstance().loadAvatars(
                girl?.avatarList?.firstOrNull()?.url,
                girl?.girlId,
                girl?.avatarList,
                imageView,
                RequestOptions()
                    .placeholder(R.drawable.white_r)
                    .error(context.resources.getIdentifier("${genderString}${random + 1}", "drawable", com.example.config.ActivityTracker.appContext.packageName))
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions.withCrossFade()
            )
        }
    }
    
    // 创建确认弹窗（对话框样式）
    fun createConfirmDialog(context: Context, model: GirlProfile?, popuCallBack: ActionCallback): Dialog {
        // The null check below always passes, because the dialog is created fresh on each call.
        var dialog: Dialog? = null
        // onclickOk and onclickCancel record which button closed the dialog, so the dismiss
        // listener can tell a button close from any other dismissal.
        var onclickOk = false
        var onclickCancel = false
        
        if (dialog == null) {
            val popupView = LayoutInflater.from(context).inflate(R.layout.match_play_confirm_pop, null)
            // Consumes BACK while the root view has focus; setting isFocusable and
            // isFocusableInTouchMode at the end lets the view take that focus.
            popupView?.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AppLogger.e("PopuWindows", "KeyEvent.KEYCODE_BACK")
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            
            val cancelTv = popupView.findViewById<TextView>(R.id.cancel)
            val okTv = popupView.findViewById<TextView>(R.id.ok)
            val hangView = popupView.findViewById<View>(R.id.close)
            val tipTv = popupView.findViewById<TextView>(R.id.tip)
            val nickNameTv = popupView.findViewById<TextView>(R.id.nick_name)
            val ageTv = popupView.findViewById<TextView>(R.id.age)
            val countryTv = popupView.findViewById<TextView>(R.id.country)
            val priceTv = popupView.findViewById<TextView>(R.id.price)
            val freeIconIv = popupView.findViewById<ImageView>(R.id.free_popup_icon)
            
            // Cancel and the close view both report through popuCallBack.onShow(), while OK
            // reports through onDismiss(); the flag is set before dismiss so the listener does not
            // call back a second time.
            cancelTv?.let {
                it.clickWithDebounce {
                    onclickCancel = true
                    popuCallBack.onShow()
                    dialog?.dismiss()
                }
            }
            
            hangView?.let {
                it.clickWithDebounce {
                    onclickCancel = true
                    popuCallBack.onShow()
                    dialog?.dismiss()
                }
            }
            
            okTv?.let {
                it.clickWithDebounce {
                    onclickOk = true
                    popuCallBack.onDismiss()
                    dialog?.dismiss()
                }
            }
            
            // The window width is the configured screen width and the height -1 is MATCH_PARENT;
            // the null background lets the layout draw the frame.
            dialog = Dialog(context).apply {
                setContentView(popupView)
                window?.setBackgroundDrawable(null)
                window?.attributes?.run {
                    width = com.example.config.CommonConfig.getInstance().screenWidth
                    height = -1
                }
            }
            
            // Any dismissal not started by a button, for example a dismiss from code, calls
            // onShow. Both flags are then reset, so a later showing starts clean.
            dialog.setOnDismissListener {
                if (!onclickOk && !onclickCancel) {
                    popuCallBack.onShow()
                }
                onclickOk = false
                onclickCancel = false
            }
            
            // Fills the profile card. A null model gives empty text and the male icon, and the
            // price falls back to the config's cancelGiftMinCoins when coinsPerMin is null,
            // followed by the per-minute label.
            freeIconIv?.let { loadAvatar(context, it, model) }
            tipTv?.setText(model?.desc)
            nickNameTv?.setText(model?.nickname)
            
            if (model?.gender == "female") {
                ageTv?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_female, 0, 0, 0)
            } else {
                ageTv?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_male, 0, 0, 0)
            }
            ageTv?.setText((model?.age).toString())
            countryTv?.setText(model?.locale)
            priceTv?.setText("${model?.coinsPerMin ?: com.example.config.CommonConfig.getInstance().cancelGiftMinCoins}${com.example.config.ActivityTracker.appContext.resources.getString(com.example.config.R.string.coins_min_label)}")
            
            // Makes the root focusable, so the BACK listener above can receive key events.
            popupView?.isFocusable = true
            popupView?.isFocusableInTouchMode = true
        }
        
        return dialog!!
    }
    
    /**
     * Same confirmation card as createConfirmDialog, but shown in a full-screen PopupWindow and
     * with a tag list added.
     */
    fun createConfirmPopup(context: Context, model: GirlProfile?, popuCallBack: ActionCallback): PopupWindow {
        var popup: PopupWindow? = null
        var onclickOk = false
        var onclickCancel = false
        
        if (popup == null) {
            val popupView = LayoutInflater.from(context).inflate(R.layout.match_play_confirm_pop, null)
            popupView?.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AppLogger.e("PopuWindows", "KeyEvent.KEYCODE_BACK")
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            
            val cancelTv = popupView.findViewById<TextView>(R.id.cancel)
            val okTv = popupView.findViewById<TextView>(R.id.ok)
            val closeIv = popupView.findViewById<View>(R.id.close)
            val tipTv = popupView.findViewById<TextView>(R.id.tip)
            val userTagRv = popupView.findViewById<RecyclerView>(R.id.user_tag_rv)
            
            // A null or empty tag list hides the row. Otherwise a Flexbox manager lays the tags
            // left to right and wraps them, and nested scrolling and focus are turned off so the
            // list does not take scrolls or focus from the card.
            if (model?.showTagList.isNullOrEmpty()) {
                userTagRv.visibility = View.GONE
            } else {
                userTagRv.visibility = View.VISIBLE
                val layoutManager = FlexboxLayoutManager(context)
                layoutManager.setFlexDirection(FlexDirection.ROW)
                layoutManager.setJustifyContent(JustifyContent.FLEX_START)
                userTagRv.isNestedScrollingEnabled = false
                userTagRv.isFocusable = false
                userTagRv.layoutManager = layoutManager
                userTagRv.adapter = AuthorTagAdapter(R.layout.adapter_item_user_tag, model?.showTagList?.toMutableList())
            }
            
            val nickNameTv = popupView.findViewById<TextView>(R.id.nick_name)
            val ageTv = popupView.findViewById<TextView>(R.id.age)
            val countryTv = popupView.findViewById<TextView>(R.id.country)
            val priceTv = popupView.findViewById<TextView>(R.id.price)
            val freeIconIv = popupView.findViewById<ImageView>(R.id.free_popup_icon)
            
            // As in the dialog version, cancel and close call onShow while OK calls onDismiss,
            // each setting its flag before dismissing.
            cancelTv?.let {
                it.clickWithDebounce {
                    onclickCancel = true
                    popuCallBack.onShow()
                    popup?.dismiss()
                }
            }
            
            closeIv?.let {
                it.clickWithDebounce {
                    onclickCancel = true
                    popuCallBack.onShow()
                    popup?.dismiss()
                }
            }
            
            okTv?.let {
                it.clickWithDebounce {
                    onclickOk = true
                    popuCallBack.onDismiss()
                    popup?.dismiss()
                }
            }
            
            // -1 by -1 is MATCH_PARENT in both directions, and the last argument makes the window
            // focusable.
            popup = PopupWindow(popupView, -1, -1, true)
            popup.setBackgroundDrawable(null)
        
            // Calls onShow only when neither button closed the popup, then clears both flags.
            popup.setOnDismissListener {
                if (!onclickOk && !onclickCancel) {
                    popuCallBack.onShow()
                }
                onclickOk = false
                onclickCancel = false
            }
            
            freeIconIv?.let { loadAvatar(context, it, model) }
            tipTv?.setText(model?.desc)
            nickNameTv?.setText(model?.nickname)
            
            if (model?.gender == "female") {
                ageTv?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_female, 0, 0, 0)
            } else {
                ageTv?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_male, 0, 0, 0)
            }
            ageTv?.setText((model?.age).toString())
            countryTv?.setText(model?.locale)
            priceTv?.setText("${model?.coinsPerMin ?: com.example.config.CommonConfig.getInstance().cancelGiftMinCoins}${com.example.config.ActivityTracker.appContext.resources.getString(com.example.config.R.string.coins_min_label)}")
            
            popupView?.isFocusable = true
            popupView?.isFocusableInTouchMode = true
        }
        // Outside touches do not dismiss. Together with the BACK listener, this leaves the buttons
        // as the usual ways to close the popup.
        popup!!.isFocusable = true
        popup.isOutsideTouchable = false
        
        return popup
    }
    
    // 退出确认弹窗
    fun createExitPopup(
        context: Context,
        tipText: String,
        exitAction: () -> Unit,
        continueAction: () -> Unit,
        showConfirm: Boolean,
        showCancel: Boolean
    ): QMUIPopup {
        var popup: QMUIPopup? = null
        
        val popupView = LayoutInflater.from(context).inflate(R.layout.exit_layout, null)
        val cancelTv = popupView.findViewById<TextView>(R.id.exit)
        val okTv = popupView.findViewById<TextView>(R.id.ok)
        
        // Without a cancel button, OK is re-anchored: startToEnd set to -1 (UNSET) drops its link
        // to the cancel view, and startToStart set to 0 (PARENT_ID) pins it to the parent's start.
        // The divider and the cancel view are hidden too.
        if (!showCancel) {
            val layoutParams = okTv?.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.startToEnd = -1
                layoutParams.startToStart = 0
            }
            popupView?.findViewById<View>(R.id.line2)?.visibility = View.GONE
            cancelTv?.visibility = View.GONE
        }
        
        // Both buttons run their action before dismissing; the dismiss listener runs no callback.
        cancelTv?.let { tv ->
            tv.clickWithDebounce {
                exitAction()
                popup?.dismiss()
            }
        }
        
        okTv?.let { tv ->
            tv.clickWithDebounce {
                continueAction()
                popup?.dismiss()
            }
        }
        
        // The title and tip are set after the popup is built; this is allowed because they are
        // views inside the same popupView.
        popup = QMUIPopups.popup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
            view(popupView)
            arrow(true)
            dimAmount(0.6f)
            shadow(false)
            animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            onDismiss {
                popup?.dismiss()
            }
        }
        
        val titleTv = popupView?.findViewById<TextView>(R.id.title_tv)
        // showConfirm only toggles the title's visibility, and tipText becomes the body text.
        if (showConfirm) {
            titleTv?.visibility = View.VISIBLE
        } else {
            titleTv?.visibility = View.GONE
        }
        
        val tipTv = popupView?.findViewById<TextView>(R.id.tip)
        tipTv?.setText(tipText)
        
        return popup
    }
    
    // 免费弹窗
    fun createFreePopup(context: Context, model: GirlProfile?, popuCallBack: ActionCallback): PopupWindow {
        // Same flag and dismiss pattern as createConfirmPopup, but there is no cancel button:
        // close calls onShow and OK calls onDismiss.
        var popup: PopupWindow? = null
        var onclickOk = false
        var onclickCancel = false
        
        if (popup == null) {
            val popupView = LayoutInflater.from(context).inflate(R.layout.match_free_hint_pop, null)
            popupView?.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AppLogger.e("PopuWindows", "KeyEvent.KEYCODE_BACK")
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            
            val okTv = popupView.findViewById<TextView>(R.id.ok)
            val closeIv = popupView.findViewById<View>(R.id.close)
            val msgTv = popupView.findViewById<TextView>(R.id.tip)
            val nickNameTv = popupView.findViewById<TextView>(R.id.nick_name)
            val ageTv = popupView.findViewById<TextView>(R.id.age)
            val countryTv = popupView.findViewById<TextView>(R.id.country)
            val priceTv = popupView.findViewById<TextView>(R.id.price)
            val freeIconIv = popupView.findViewById<ImageView>(R.id.free_popup_icon)
            
            closeIv?.let {
                it.clickWithDebounce {
                    onclickCancel = true
                    popuCallBack.onShow()
                    popup?.dismiss()
                }
            }
            
            okTv?.let {
                it.clickWithDebounce {
                    onclickOk = true
                    popuCallBack.onDismiss()
                    popup?.dismiss()
                }
            }
            
            popup = PopupWindow(popupView, -1, -1, true)
            popup.setBackgroundDrawable(null)
        
            popup.setOnDismissListener {
                if (!onclickOk && !onclickCancel) {
                    popuCallBack.onShow()
                }
                onclickOk = false
                onclickCancel = false
            }
            
            freeIconIv?.let { loadAvatar(context, it, model) }
            
            // The price defaults to the config's minimum and is replaced only by a positive
            // coinsPerMin. Example: coinsPerMin 60 gives 60; 0, null or a null model keeps the
            // config value.
            var price = com.example.config.CommonConfig.getInstance().cancelGiftMinCoins
            if (model != null && model!!.coinsPerMin != null && model!!.coinsPerMin!! > 0) {
                price = model!!.coinsPerMin ?: 0
            }
            
            // The computed price only appears inside this sentence; the price view itself always
            // shows Free.
            val msg = "Congratulations! This is a Free chance to call with girl. After that, it will cost $price coins/minutes."
            msgTv?.setText(msg)
            nickNameTv?.setText(model?.nickname)
            
            if (model?.gender == "female") {
                ageTv?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_female, 0, 0, 0)
            } else {
                ageTv?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_male, 0, 0, 0)
            }
            ageTv?.setText((model?.age).toString())
            countryTv?.setText(model?.locale)
            priceTv?.setText("Free")
            
            popupView?.isFocusable = true
            popupView?.isFocusableInTouchMode = true
        }
        // Focusable, and outside touches are ignored, as in createConfirmPopup.
        popup!!.isFocusable = true
        popup.isOutsideTouchable = false
        
        return popup
    }

    // 结束弹窗 girl_enter_end_pop
    fun createEndPopup(
        context: Context,
        closeAction: () -> Unit,
        goAction: () -> Unit
    ): QMUIPopup {
        // Same close flow as createStartPopup: dismissHandled stops onDismiss from calling
        // closeAction after a button has already handled the close.
        var popup: QMUIPopup? = null
        var dismissHandled = false
        
        val popupView = LayoutInflater.from(context).inflate(R.layout.girl_enter_end_pop, null)
        val closeIv = popupView.findViewById<ImageView>(R.id.close_iv)
        val goTv = popupView.findViewById<TextView>(R.id.go_tv)
        val msgTv3 = popupView.findViewById<TextView>(R.id.msg_tv3)
        
        closeIv?.let { iv ->
            iv.clickWithDebounce {
                closeAction()
                dismissHandled = true
                popup?.dismiss()
            }
        }
        
        // Go opens the configured download URL through the context when it is an Activity, and
        // through the tracked current activity otherwise; a null URL skips the open, but goAction
        // still runs.
        goTv?.let { tv ->
            tv.clickWithDebounce {
                val url = com.example.config.CommonConfig.getInstance().configData?.managerDownloadUrl
                url?.let { url ->
                    if (context is Activity) {
                        SystemUtil.openUrl(context, url)
                    } else {
                        com.example.config.ActivityTracker.currentActivity?.let { activity ->
                            SystemUtil.openUrl(activity, url)
                        }
                    }
                }
                goAction()
                dismissHandled = true
                popup?.dismiss()
            }
        }
        
        // 点击聊天进入"官方"聊天室
        msgTv3?.let { tv ->
            tv.clickWithDebounce {
                // Updates the analytics page fields before opening the chat, so the chat screen is
                // recorded with these values.
                SensorsLogReporter.setCurrentFunction(LogValues.sourcePage)
                SensorsLogReporter.setCurrentPage(LogValues.chatPage)
                SensorsLogReporter.setPreviousPageAlt(LogValues.sourcePage)
                SensorsLogReporter.setPreviousPage(LogValues.sourcePage)
                SensorsLogReporter.setTriggerPage(LogValues.chatPage)
                
                // Opens ChatDetailActivity for the official account using ids, nickname, avatar
                // (empty when missing) and locale from the config, plus a fixed type value and a
                // preset system message.
                val intent = Intent(context, ChatDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString(ChatDetailActivity.argParam13, com.example.config.CommonConfig.getInstance().officialUdid)
                bundle.putString(ChatDetailActivity.argParam2, com.example.config.CommonConfig.getInstance().configData?.officialAccount?.nickname)
                bundle.putString(ChatDetailActivity.argParam3, com.example.config.CommonConfig.getInstance().configData?.officialAccount?.avatar ?: "")
                bundle.putString(ChatDetailActivity.argParam7, com.example.config.CommonConfig.getInstance().configData?.officialAccount?.locale)
                bundle.putString(ChatDetailActivity.argParam11, "real")
                bundle.putString(ChatDetailActivity.sysMsg, "how to withdraw")
                intent.putExtras(bundle)
                context.startActivity(intent)
                // A chat open counts as handled, so closeAction is not run on dismiss.
                dismissHandled = true
                popup?.dismiss()
            }
        }
        
        popup = QMUIPopups.popup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
            view(popupView)
            arrow(true)
            dimAmount(0.6f)
            shadow(false)
            animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            // Calls closeAction only when no handler marked the close, then clears the flag for
            // the next showing.
            onDismiss {
                if (!dismissHandled) {
                    closeAction()
                }
                dismissHandled = false
                popup?.dismiss()
            }
        }
        return popup
    }
    
    // 弹窗回调
    private fun onFollowPopupDismiss() {}
    /**
     * Empty hooks: the dismiss listeners and stream callbacks that point here do nothing beyond
     * their call.
     */
    private fun onRecommendPopupDismiss() {}
    private fun onRecommendPopupDismissed() {}
    /**
     * Passes the rating to the server as an Int, which drops the fraction, so 4.7 becomes 4.
     */
    private fun onRecommendListLoaded(topRv: RecyclerView?, popup: com.zyyoona7.popup.EasyPopup?, uid: String, rating: Float, compositeDisposable: CompositeDisposable?) {
        // Fetches on the io scheduler and handles results on the main thread. The fourth argument
        // passes the Disposable to the caller's CompositeDisposable, so clearing that container
        // cancels a pending request.
        com.example.config.stats.ApiManager.api.getRecommendGirlAfterRating(uid, rating.toInt())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onRecommendListResult(topRv, popup, it)
            }, {
                onRecommendError(it)
            }, {
                onRecommendComplete()
            }, { disposable: Disposable ->
                addDisposable(compositeDisposable, disposable)
            })
    }
    /**
     * A non-empty list replaces the grid's data through the adapter's refreshData. A null or empty
     * result closes the popup instead of leaving stale items on screen.
     */
    private fun onRecommendListResult(topRv: RecyclerView?, popup: com.zyyoona7.popup.EasyPopup?, list: GirlList?) {
        // The adapter cast is a safe cast, so a missing grid or a different adapter type skips the
        // refresh without an error.
        if (list != null && list.itemList != null && list.itemList!!.size > 0) {
            (topRv?.adapter as? com.example.other.play.BusyPopGirlAdapter)?.refreshData(list.itemList)
        } else {
            try {
                popup?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    private fun onRecommendError(error: Throwable) {}
    private fun onRecommendComplete() {}
    /**
     * When the caller passed no container, the Disposable is dropped and the request cannot be
     * cancelled from outside.
     */
    private fun addDisposable(compositeDisposable: CompositeDisposable?, disposable: Disposable) {
        compositeDisposable?.add(disposable)
    }
}
