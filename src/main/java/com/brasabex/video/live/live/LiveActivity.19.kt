package com.brasabex.video.live.live

import android.animation.Animator
import android.graphics.Color
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.ToastUtils
import com.example.config.base.BasePayActivity
import com.example.config.follow.FollowEvent
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.VideoCallBean
import com.example.config.onceClick
import com.example.config.view.DrawableCenterSpan
import com.example.config.view.KeyboardHeightListener
import com.example.other.call2.ActionCallback
import com.example.other.call2.GirlProfile
import com.example.other.call2.PopupFactory
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.brasabex.video.live.R
import com.qmuiteam.qmui.util.e_2
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONException
import org.json.JSONObject

class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>, KeyboardHeightListener {
	private var hasUser = false
	private var showFreeHintPopupWindows: PopupWindow? = null
	internal var currentData: VideoCallBean? = null
	private var currentExit = 0

	private var confirmConsumePopup: PopupWindow? = null
	private var confirmPopupIcon: ImageView? = null
	private var nikeName: TextView? = null
	private var age: TextView? = null
	private var country: TextView? = null
	private var price: TextView? = null
	private var tip: TextView? = null

	private var confirmPopupView: View? = null

	private var hasShowingConfirmPopup = false
	private var isShowedGiftGuide = false
	private var mGiftPopup: com.qmuiteam.qmui.widget.popup.b? = null

	fun showConfirmConsumePopupNew() {
		// Built only on the first call; later calls reuse the same popup and only refresh its icon
		// and text fields below.
		if (confirmConsumePopup == null) {
			confirmPopupView = LayoutInflater.from(this).inflate(R.layout.match_play_confirm_pop, null)
			// Consuming KEYCODE_BACK keeps the back key from dismissing the confirm popup, so it
			// closes only through the ok button.
			confirmPopupView?.setOnKeyListener { v, keyCode, event -> //监听返回按钮
				if (keyCode == KeyEvent.KEYCODE_BACK) { //true为阻断事件传递
					return@setOnKeyListener true
				}
				false
			}
			val cancel = confirmPopupView?.findViewById<TextView>(R.id.cancel)
			val ok = confirmPopupView?.findViewById<TextView>(R.id.ok)
			val close = confirmPopupView?.findViewById<View>(R.id.close)
			tip = confirmPopupView?.findViewById<TextView>(R.id.tip)
			nikeName = confirmPopupView?.findViewById<TextView>(R.id.nick_name)
			age = confirmPopupView?.findViewById<TextView>(R.id.age)
			country = confirmPopupView?.findViewById<TextView>(R.id.country)
			price = confirmPopupView?.findViewById<TextView>(R.id.price)
			confirmPopupIcon = confirmPopupView?.findViewById(R.id.free_popup_icon)

			cancel?.onceClick {
				close()
			}
			close?.onceClick {
				close()
			}

			ok?.onceClick {
				setHasClickOkExit(true)
				var `object` = JSONObject()
				try {
					`object`.put(LogKeys.elementName(), "got_it")
					`object`.put(LogKeys.elementType(), "BUTTON")
					`object`.put(LogKeys.elementAction(), "CLOSE")
					`object`.put("page_url", "connecting")
					`object`.put("source_channel", "video_chat")
					`object`.put("author_id_str", currentData?.getGirlId())
					UiLogHandler.instance.postClick(`object`)
				} catch (e: JSONException) {
					e.printStackTrace()
				}

				confirmConsumePopup?.dismiss()
			}

			// -1 is MATCH_PARENT for both sides, so the popup covers the whole window. Focusable
			// is true.
			confirmConsumePopup = PopupWindow(confirmPopupView, -1, -1, true)
			// Every way of dismissing the popup clears the showing flag, which is set again after
			// each showAtLocation.
			confirmConsumePopup?.setOnDismissListener {
				hasShowingConfirmPopup = false
			}
			confirmConsumePopup?.setBackgroundDrawable(null)
		}

		confirmPopupIcon?.let { loadIcon(it) }

		// Only the "mock" play type caches the video before the popup shows.
		if ("mock" == getCurrentPlayType()) {
			cacheVideo()
		}
		val `object` = JSONObject()
		try {
			`object`.put("page_url", "connecting")
			`object`.put("source_channel", "video_chat")
			// If currentData is null, the !! throws a NullPointerException; the catch below
			// absorbs it and this log is skipped.
			`object`.put("roomid", currentData!!.getRoomInfo()?.getRoomId())
			`object`.put("author_id_str", currentData?.getGirlId())
			UiLogHandler.instance.postTask(Tasks.ITS_A_MATCH_POP, `object`)
		} catch (e: Exception) {
			e.printStackTrace()
		}

		// The coin icon is sized to a 15sp square.
		val drawable = resources.getDrawable(com.example.config.R.drawable.coins, null)
		drawable.setBounds(
			0, 0, AutoSizeUtils.sp2px(
				ActivityTracker.appContext,
				15f
			), AutoSizeUtils.sp2px(
				ActivityTracker.appContext,
				15f
			)
		)
		val dd = DrawableCenterSpan(drawable, ImageSpan.ALIGN_BASELINE)

		tip?.text = currentData?.getDesc()

		nikeName?.text = currentData?.getNickname()
		if ("female" == currentData?.getGender()) {
			age?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_female, 0, 0, 0)
		} else {
			age?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_male, 0, 0, 0)
		}
		age?.text = currentData?.getAge().toString()
		country?.text = currentData?.getLocale()
		// For example, 60 coins per minute gives "60" followed by the coins_min_label string.
		price?.text = "${getCoinsPerMin()}${resources.getString(R.string.coins_min_label)}"

		confirmPopupView?.isFocusable = false
		confirmPopupView?.isFocusableInTouchMode = false

		confirmConsumePopup?.showAtLocation(
			findViewById<ConstraintLayout>(R.id.container),
			Gravity.CENTER,
			0, 0
		)
		hasShowingConfirmPopup = true
	}

	fun showConsumeAnimation() {
		// A ViewStub has a parent only until it is inflated, because inflate() replaces it in the
		// hierarchy, so this check makes the layout inflate once and later calls reuse it.
		if (findViewById<ViewStub>(R.id.consume_animate_layout_vs)?.parent != null) {
			findViewById<ViewStub>(R.id.consume_animate_layout_vs)?.inflate()
		}

		val consumePriceTextView = findViewById<TextView>(R.id.consume_price)
		// With 60 coins per minute, this reads " -60 ".
		consumePriceTextView?.text = " -" + getCoinsPerMin() + " "

		val showConsumeLayout = findViewById<RelativeLayout>(R.id.consume_animate_layout)
		showConsumeLayout?.visibility = View.VISIBLE
		// Fades the layout to fully opaque over 2000 ms.
		findViewById<RelativeLayout>(R.id.consume_animate_layout)?.animate()
			?.alpha(1.0f)
			?.setDuration(2000)
			?.setListener(object : Animator.AnimatorListener {
				override fun onAnimationStart(animation: Animator) {
				}

				override fun onAnimationEnd(animation: Animator) {
					// Hiding is posted to the view's queue rather than done inside the animator
					// callback.
					findViewById<RelativeLayout>(R.id.consume_animate_layout)?.post {
						findViewById<RelativeLayout>(R.id.consume_animate_layout)?.visibility =
							View.GONE
						// Alpha goes back near zero after hiding, so the next call fades in again
						// from almost transparent instead of starting fully opaque.
						findViewById<RelativeLayout>(R.id.consume_animate_layout)?.alpha = 0.01f
					}
					Logger.log(TAG, "onAnimationEnd: ")
				}

				override fun onAnimationCancel(animation: Animator) {
					Logger.log(TAG, "onAnimationCancel: ")
				}

				override fun onAnimationRepeat(animation: Animator) {
				}

				override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
					Logger.log(TAG, "onAnimationEnd2: ")
					super.onAnimationEnd(animation, isReverse)
				}

				override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
					super.onAnimationStart(animation, isReverse)
				}
			})?.start()
	}

	private var exitPopup: com.qmuiteam.qmui.widget.popup.b? = null
	fun showExitPopu(currentExit: Int) {
		// Once a user is connected, the exit confirmation never appears.
		if (hasUser) return
		// The popup and its click handlers are built once, so the exit mode is kept in a field and
		// read back when the button is clicked, not captured here.
		this.currentExit = currentExit

		if (exitPopup == null) {
			val customPopup =
				LayoutInflater.from(this).inflate(R.layout.popu_exit_live, null)
			val exit = customPopup.findViewById<TextView>(R.id.exit)
			val ok = customPopup.findViewById<TextView>(R.id.ok)
			exit?.onceClick {
				var `object` = JSONObject()
				try {
					`object`.put(LogKeys.elementName(), "cancel")
					`object`.put(LogKeys.elementType(), "BUTTON")
					`object`.put(LogKeys.elementAction(), "CLOSE")
					`object`.put("page_url", "connecting")
					`object`.put("source_channel", "video_chat")
					`object`.put("author_id_str", currentData?.getGirlId())
					`object`.put("task_name", "stop_connecting_pop")
					UiLogHandler.instance.postClick(`object`)
				} catch (e: JSONException) {
					e.printStackTrace()
				}
				stopVideoCall()

				pauseStream()
				this@LiveActivity.logOutRoom(currentData?.getRoomInfo()?.getRoomId())
				// 1: leave the page, 2: go back to loading the next match
				when (getCurrentExit()) {
					1 -> {
						realExit()
						finish()
					}

					2 -> initLoading()
				}
				exitPopup?.c()
			}

			ok?.onceClick {
				var `object` = JSONObject()
				try {
					`object`.put(LogKeys.elementName(), "ok")
					`object`.put(LogKeys.elementType(), "BUTTON")
					`object`.put(LogKeys.elementAction(), "CLOSE")
					`object`.put("page_url", "connecting")
					`object`.put("source_channel", "video_chat")
					`object`.put("author_id_str", currentData?.getGirlId())
					`object`.put("task_name", "stop_connecting_pop")
					UiLogHandler.instance.postClick(`object`)
				} catch (e: JSONException) {
					e.printStackTrace()
				}
				exitPopup?.c()
			}
			exitPopup = com.qmuiteam.qmui.widget.popup.c.c(this, -2, -2)
				.O(2)
				.V(customPopup)
				.d(true).b(0.6f).F(false).E(3)
				.h { }
			customPopup.findViewById<View>(R.id.close)?.onceClick {
				exitPopup?.c()
			}
		}
		// The popup is still built for a finishing or destroyed activity, but it is never shown
		// against a window that is going away.
		if (isFinishing || isDestroyed) {
			return
		}
		var `object` = JSONObject()
		try {
			`object`.put("page_url", "connecting")
			`object`.put("source_channel", "video_chat")
			`object`.put("roomid", currentData!!.getRoomInfo()?.getRoomId())
			`object`.put("author_id_str", currentData?.getGirlId())
			UiLogHandler.instance.postTask(Tasks.STOP_CONNECTING_POP, `object`)
		} catch (e: Exception) {
			e.printStackTrace()
		}

		exitPopup?.W(findViewById<ImageView>(R.id.live_gift_box))
	}

	/**
	 * Delivered on the main thread, because the handler updates views and shows a toast.
	 */
	@Subscribe(tags = [Tag("FOLLOW_EVENT")], thread = EventThread.MAIN_THREAD)
	fun showFollowState(followModel: FollowEvent) {
		ToastUtils.postToast(followModel.getFollowMessage())
		val followState = followModel.getFollowState()
		// A true follow state shows the unlike control, and false shows the like control.
		if (followState) {
			showUnLike()
		} else if (!followState) {
			showLike()
		}
	}

	fun showFreeHintPopup() {
		if (currentData == null) {
			return
		}
		val t = GirlProfile()
		// The profile passed to the free popup is filled from the current call data.
		currentData?.let { t.applyVideoCall(it) }

		val window =
			PopupFactory.createFreePopup(this, t, object : ActionCallback {
				override fun onShow() {
					showFreeHintPopupWindows = null
				}

				override fun onDismiss() {
					showFreeHintPopupWindows = null
				}
			})
		showFreeHintPopupWindows = window
		window?.showAtLocation(
			findViewById<ConstraintLayout>(R.id.container),
			Gravity.CENTER,
			0, 0
		)
	}

	fun showGiftAnimation() {
		val textView = TextView(this)
		textView.text = resources.getString(R.string.activity_live_tv18)
		val userName2 = CommonConfig.instance.userName2
		// A non-blank userName2 replaces the default guide text, and a null or blank one keeps it.
		if (!userName2.isNullOrBlank()) {
			textView.text = userName2
		}
		textView.setTextColor(Color.parseColor("#201E1E"))
		textView.setPadding(e_2.a(this, 20), 0, e_2.a(this, 20), e_2.a(this, 5))
		textView.gravity = Gravity.CENTER
		textView.layoutParams = ViewGroup.LayoutParams(-2, e_2.a(this, 68))
		textView.setBackgroundResource(R.drawable.icon_gift_animation_bg)
		mGiftPopup = com.qmuiteam.qmui.widget.popup.c.b(this, -2).O(0).V(textView)
			.J(e_2.a(this, 20)).M(e_2.a(this, 5)).S(true)
			.F(true).E(3)
		if (isFinishing || isDestroyed) {
			return
		}
		mGiftPopup?.W(findViewById<ImageView>(R.id.live_gift_box))
		// Set only after the finishing check, so the flag means the guide was actually shown.
		isShowedGiftGuide = true
	}

	companion object {
		val TAG = "LiveActivity"

		@JvmStatic
		var gameAnimateShowMinInterval = (300 * 1000).toLong()
			private set

		@JvmStatic
		var gameAnimateLastShowTm: Long = 0
	}
}
