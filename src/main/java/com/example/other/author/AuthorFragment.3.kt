package com.example.other.author

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.cache.IconUrlCache
import com.example.config.CommonConfig
import com.example.config.ViewUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.clickWithTrigger
import com.example.config.config.VipFeatureKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.other.R
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.Arrays

class AuthorFragment : BasePayFragment(), AuthorView {

    var authorId: String? = null
    private var authorAvator: String? = null
    var adRequestPopu: PopupWindow? = null
    private var unlockPopup: BuyEasyCoinsPopupNew? = null

   // Moves the top pager to the next page; past the last page it plays a short bounce instead.
   private fun onTopVpClick(
       current: Ref.IntRef,
       indicatorList: ArrayList<View?>,
       fragment: AuthorFragment,
       view: View
   ) {
       // current is shared across clicks, so the page index persists between calls.
       current.element += 1
       if (current.element >= indicatorList.size) {
           // Held in a Ref so the end listener can cancel the animator and drop its own reference
           // after the bounce.
           val animator = Ref.ObjectRef<ObjectAnimator?>()
           animator.element = ObjectAnimator.ofFloat(
               fragment.requireView().findViewById<ViewPager2>(R.id.personal_vp),
               "translationX",
               *floatArrayOf(
                   0.toFloat(), 30.toFloat()
               )
           )
           animator.element!!.setDuration(200)
           animator.element!!.addListener(object : Animator.AnimatorListener {
               override fun onAnimationStart(animation: Animator) {}
               override fun onAnimationEnd(animation: Animator) {
                   // The animation stops at 30 px and does not reverse, so the pager is snapped
                   // back to 0 here. Otherwise it would stay shifted.
                   val group = fragment.requireView().findViewById<ViewGroup?>(R.id.personal_vp)
                   group?.setTranslationX(0f)
                   val element = animator.element
                   element?.cancel()
                   animator.element = null
               }

               override fun onAnimationCancel(animation: Animator) {}
               override fun onAnimationRepeat(animation: Animator) {}
           })
           animator.element!!.start()
           // Clamps to the last index, so every later click past the end bounces again instead of
           // counting further. With an empty indicatorList this sets -1, and the next click
           // bounces again.
           current.element = indicatorList.size - 1
       } else {
           fragment.requireView().findViewById<ViewPager2>(R.id.personal_vp).currentItem = current.element
           for (indicator in indicatorList) {
               indicator?.setBackgroundResource(R.drawable.small_coner_white_33)
           }
           // Resets every indicator first, so exactly one is highlighted after each move.
           if (current.element < indicatorList.size) {
               indicatorList[current.element]?.setBackgroundResource(R.drawable.white_20_corner)
           }
       }
   }

    private fun showAdRequestPopu(unlockAuthorId: String) {
        if (adRequestPopu == null) {
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.popu_show_ad_request_author, null)
            // Focusable, so the popup takes touch and back events while shown.
            adRequestPopu = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            view.findViewById<AppCompatTextView>(R.id.buy_number_et).text = resources.getString(R.string.fragment_author_tv14)
            // The popup is built only once, so these click handlers keep the unlockAuthorId from
            // the first call; later calls with another id reuse them unchanged.
            view.findViewById<View>(R.id.ok).clickWithTrigger {
                val obj = JSONObject()
                try {
                    obj.put(LogKeys.button_name, "BUTTON")
                    obj.put(LogKeys.content_name, "Watch_Videos")
                    obj.put(LogKeys.click_type, "REDIRECT")
                    obj.put("page_url", pageUrl)
                    obj.put("task_name","unlock_more_works_pop")
                    UiLogHandler.getInstance().postClick(obj)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                adRequestPopu!!.dismiss()
            }
            view.findViewById<View>(R.id.btn_chat).clickWithTrigger {
                    // VIP users unlock directly and others are sent to toAdd(). The popup is
                    // dismissed either way.
                    if(presenter.isVip()){
                        presenter.onUnlockRequest(unlockAuthorId)
                    }else{
                       toAdd()
                    }
                val obj2 = JSONObject()
                try {
                    obj2.put(LogKeys.button_name, "BUTTON")
                    obj2.put(LogKeys.content_name, "Use_Coins")
                    obj2.put(LogKeys.click_type, "REDIRECT")
                    obj2.put("page_url", pageUrl)
                    obj2.put("task_name","unlock_more_works_pop")
                    UiLogHandler.getInstance().postClick(obj2)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                    adRequestPopu!!.dismiss()
            }
            // Outside touches do not close it, so the buttons are the way out.
            adRequestPopu!!.isOutsideTouchable = false
            adRequestPopu!!.setOnDismissListener { onAdRequestPopuDismiss() }
            // A fully transparent background, so only the inflated layout is visible.
            adRequestPopu!!.setBackgroundDrawable(ColorDrawable(0))
        }
        // Shown centred over the list on every call, whether newly built or reused.
        adRequestPopu!!.showAtLocation(requireView().findViewById<RecyclerView>(R.id.list), Gravity.CENTER, 0, 0)
        // The popup exposure is logged on each show, separately from the button clicks.
        val obj3 = JSONObject()
        try {
            obj3.put("page_url", pageUrl)
            UiLogHandler.getInstance().postTask(Tasks.UNLOCK_MORE_WORKS_POP, obj3)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun showBuyPop(buyType: String, payMode: Int, videoCall: Boolean) {
        setBuyType(buyType)
        if (videoCall) {
            val priceFormat = resources.getString(R.string.Buy_Vip_And_Coins_tv18)
            val formatArgs = arrayOfNulls<Any>(1)
            val currentPresenter = presenter
            var coinsPerMin: Int? = null
            if (currentPresenter != null) {
                val girl = currentPresenter.getGirl()
                if (girl != null) {
                    coinsPerMin = girl.coinsPerMin
                }
            }
            // The girl's coinsPerMin fills the price text. When there is no presenter, girl or
            // rate, the configured cancelGiftMinCoins is used instead.
            formatArgs[0] = (coinsPerMin ?: CommonConfig.getInstance().cancelGiftMinCoins).toString()
            val title = String.format(priceFormat, *Arrays.copyOf(formatArgs, 1))
            val authorId = this.authorId
            // "-1" stands in for a missing author id in the purchase dialog.
            val authorIdText = authorId?.toString() ?: "-1"
            val iconCache = IconUrlCache.getInstance()
            val iconAuthorId = this.authorId
            val authorAvator = this.authorAvator
            iconCache.normalizeUrl(iconAuthorId, authorAvator)
            val hint = resources.getString(R.string.Buy_Vip_And_Coins_tv19)
            val girl = presenter.getGirl()
            val locale = girl?.locale ?: ""
            showBuyVipAndCoins(
                payMode,
                0,
                title,
                "",
                "",
                "author_video_call",
                authorIdText,
                authorAvator,
                "",
                hint,
                0,
                false,
                locale,
                null, if(payMode == 0) VipFeatureKeys.unlockProfileSecret else VipFeatureKeys.empty
            )
        } else {
            val priceFormat = resources.getString(R.string.Buy_Vip_And_Coins_tv15)
            val title = String.format(
                priceFormat,
                *Arrays.copyOf(arrayOf<Any?>(CommonConfig.getInstance().bannerUrl.toString()), 1)
            )
            val subtitle = resources.getString(R.string.Buy_Vip_And_Coins_tv16)
            // Detail uses the same format string and bannerUrl as the title.
            val detailFormat = resources.getString(R.string.Buy_Vip_And_Coins_tv15)
            val detail = String.format(
                detailFormat,
                *Arrays.copyOf(arrayOf<Any?>(CommonConfig.getInstance().bannerUrl.toString()), 1)
            )
            val authorId = this.authorId
            val authorIdText = authorId?.toString() ?: "-1"
            val iconCache = IconUrlCache.getInstance()
            val iconAuthorId = this.authorId
            val authorAvator = this.authorAvator
            iconCache.normalizeUrl(iconAuthorId, authorAvator)
            val hint = resources.getString(R.string.Buy_Vip_And_Coins_tv17)
            val girl = presenter.getGirl()
            val locale = girl?.locale ?: ""
            showBuyVipAndCoins(
                payMode,
                0,
                title,
                subtitle,
                detail,
                "unlock_whatsapp",
                authorIdText,
                authorAvator,
                "",
                hint,
                0,
                false,
                locale,
                null, if(payMode == 0) VipFeatureKeys.unlockProfileSecret else VipFeatureKeys.empty
            )
        }
    }

    internal fun showGuardGirl(girl: Girl) {
        val loveInfo: Girl.LoveInfo?
        var noExpireDays = true
        // Without loveInfo the whole level area is hidden and no click handler is set.
        if (girl.loveInfo != null) {
            loveInfo = girl.loveInfo
            if (loveInfo != null) {
                val guardExpireDays: String? = loveInfo.guardExpireDays
                if (guardExpireDays != null && guardExpireDays.length != 0) {
                    noExpireDays = false
                }
                // Short-circuit keeps the !! safe, because it runs only when guardExpireDays is
                // non-empty. A non-numeric value such as "abc" throws NumberFormatException. "0"
                // or a negative value shows the plain level label, and "5" shows "5 days left".
                if (noExpireDays || loveInfo.guardExpireDays!!.toInt() <= 0) {
                    val levelTv: TextView? = requireView().findViewById<TextView>(R.id.level_tv)
                    if (levelTv != null) {
                        levelTv.setVisibility(View.VISIBLE)
                    }
                    val levelGroup: View? = requireView().findViewById<Group>(R.id.level_group)
                    if (levelGroup != null) {
                        levelGroup.setVisibility(View.GONE)
                    }
                    val levelLabel: TextView? = requireView().findViewById<TextView>(R.id.level_tv)
                    if (levelLabel != null) {
                        levelLabel.setText("Lv." + loveInfo.loveLevel)
                    }
                } else {
                    val levelTv: TextView? = requireView().findViewById<TextView>(R.id.level_tv)
                    if (levelTv != null) {
                        levelTv.setVisibility(View.GONE)
                    }
                    val levelGroup: View? = requireView().findViewById<Group>(R.id.level_group)
                    if (levelGroup != null) {
                        levelGroup.setVisibility(View.VISIBLE)
                    }
                    val levelOne: TextView? = requireView().findViewById<TextView>(R.id.level_iv_one)
                    if (levelOne != null) {
                        levelOne.setText("Lv." + loveInfo.loveLevel)
                    }
                    val loveDays: TextView? =
                        requireView().findViewById<TextView>(R.id.double_love_days)
                    if (loveDays != null) {
                        loveDays.setText(loveInfo.guardExpireDays + " days left")
                    }
                }
                // The click handler is attached in both expiry branches.
                val levelLayout: View? = requireView().findViewById<ConstraintLayout>(R.id.level_ll)
                if (levelLayout != null) {
                    levelLayout.clickWithTrigger { clicked: View ->
                        if  (loveInfo.isGuard) {
                            YoGuardActivity.start(clicked.context, getString(R.string.new_dialog_label7))
                        }else  if ((loveInfo.isVip) && girl.love == 1) {
                            YoGuardActivity.start(clicked.context, getString(R.string.new_dialog_label8))
                        } else  if (loveInfo.isVip) {
                            YoGuardActivity.start(clicked.context, getString(R.string.new_dialog_label9))
                        }
                        val obj = JSONObject()
                        try {
                            obj.put(LogKeys.button_name, Tasks.GUARD_ICON_CLICK)
                            obj.put(LogKeys.button_value, girl.uid.toString())
                            obj.put(LogKeys.click_type, "PAGE")
                            UiLogHandler.getInstance().postClick(obj)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            val levelLayout: ConstraintLayout? = requireView().findViewById<ConstraintLayout>(R.id.level_ll)
            if (levelLayout != null) {
                levelLayout.setVisibility(View.GONE)
            }
        }
    }

    private fun showUnlockPopup(girl: Girl) {
        // With tasks at 0 no popup is shown and the unlock is requested at once.
        if (CommonConfig.getInstance().tasks == 0) {
            presenter?.onUnlockRequest(authorId)
            return
        }
        // Built once and reused on later calls. Title, hint and locale therefore come from the
        // first build.
        if (unlockPopup == null) {
            val activity: FragmentActivity = requireActivity()
            val clickCallBack: ViewUtils.ClickCallBack = object : ViewUtils.ClickCallBack {
                override fun enoughClick(i: Int) {
                    if (i == 0) {
                        // Only choice 0 unlocks, and it reads authorId at click time, so a popup
                        // reused across authors uses the current one.
                        presenter?.onUnlockRequest(authorId)
                    }
                }
            }
            val dismissListener: ViewUtils.PopDismissListener = object : ViewUtils.PopDismissListener {
                override fun onDismiss() {
                    // Dismissing the unlock popup restores the window through resetWindow().
                    resetWindow()
                }
            }
            val unlockCallback = UnlockPopupCallback()
            val title = resources.getString(R.string.Buy_Vip_And_Coins_tv5)
            val authorIdText = authorId?.toString()
            val iconCache = IconUrlCache.getInstance()
            val iconAuthorId = authorId
            val authorAvator = authorAvator
            iconCache.normalizeUrl(iconAuthorId, authorAvator)
            val hint = resources.getString(R.string.Buy_Vip_And_Coins_tv20)
            val currentGirl = presenter.getGirl()
            var locale = currentGirl?.locale ?: ""
            unlockPopup = ViewUtils.createBuyCoinsPopup(
                activity,
                "author",
                0,
                0,
                "coinsPerUnLock",
                clickCallBack,
                dismissListener,
                unlockCallback,
                title,
                "",
                "",
                "unlock_the_video",
                authorIdText,
                authorAvator,
                "",
                hint,
                0,
                false,
                null,
                null,
                null,
                 locale)
        }
        val unlockPopup = unlockPopup
        // Anchored to the girl name view and shown at the bottom of the screen.
        unlockPopup?.showAtLocation(
            requireView().findViewById<AppCompatTextView>(R.id.girl_name),
            Gravity.BOTTOM,
            0,
            0
        )
    }
}
