/*
 * Shows a full-screen rating popup over the calling activity and keeps it in one top-level
 * PopupWindow reference. The window is built once for each activity: when none exists or the
 * cached one belongs to another context, the layout is inflated, all five stars are pre-selected,
 * the score is set to 5 and the click handlers are attached. The OK button works in two stages.
 * While rating, a score above 3 opens the store page and writes a cache flag, and a lower score
 * turns the same view into a feedback form; after that, OK submits any non-blank text. Every
 * dismissal clears the reference, so the next call builds the window again.
 */
package lover.heart.date.sweet.sweetdate.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.clickWithTrigger
import com.example.config.config.ConfigKeys

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.utils.PushReporter

/**
 * Built for the activity that shows it and cleared on dismiss; a call from another activity builds
 * it again.
 */
var popupWindow: PopupWindow? = null
    private set

/**
 * Used as the dismiss listener, so closing by OK, by cancel or by the system drops the shared
 * reference.
 */
private fun onPopupDismiss() {
    popupWindow = null
}

// 弹窗展示
fun Activity.showPopupWindow() {
    // The identity check (!==) means a recreated instance of the same activity class also gets a
    // freshly inflated window.
    if (popupWindow == null || popupWindow!!.contentView.context !== this) {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.activity_rating, null)
        // The final true makes the window focusable, which the feedback EditText needs in order to
        // get keyboard input.
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        // The atomic holders let the click lambdas change captured state; isRated stays true until
        // the view switches to the feedback form.
        val rBar = AtomicInteger()
        val isRated = AtomicBoolean(true)
        val tvTitle = view.findViewById<TextView>(R.id.textView9)
        val tvContent = view.findViewById<TextView>(R.id.question)
        val etContent = view.findViewById<EditText>(R.id.et_submit_content)
        etContent.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        val ivBear = view.findViewById<ImageView>(R.id.bear)
        val ivStar = view.findViewById<LinearLayout>(R.id.ratingBar)
        val star1 = view.findViewById<ImageView>(R.id.rating1)
        val star2 = view.findViewById<ImageView>(R.id.rating2)
        val star3 = view.findViewById<ImageView>(R.id.rating3)
        val star4 = view.findViewById<ImageView>(R.id.rating4)
        val star5 = view.findViewById<ImageView>(R.id.rating5)
        val tvOk = view.findViewById<Button>(R.id.ok)
        val tvCancel = view.findViewById<TextView>(R.id.cancel)
        star1.setImageResource(R.drawable.ic_star_pic_select)
        star2.setImageResource(R.drawable.ic_star_pic_select)
        star3.setImageResource(R.drawable.ic_star_pic_select)
        star4.setImageResource(R.drawable.ic_star_pic_select)
        star5.setImageResource(R.drawable.ic_star_pic_select)
        tvOk.isEnabled = true

        // Matches the five pre-selected stars, so the first OK press takes the store branch.
        rBar.set(5)
        tvOk.clickWithTrigger {
            // In the feedback stage, whitespace-only input is ignored and the popup stays open.
            if (!isRated.get()) {
                val content = etContent.text.toString().trim { it <= ' ' }
                // 提交反馈
                if (content.isNotEmpty()) {
                    // The untrimmed text is sent; trimming is used only for the emptiness check.
                    PushReporter.submitFeedback(etContent.text.toString())
                    popupWindow!!.dismiss()
                    Toast.makeText(App.instance!!.applicationContext, getString(R.string.g_hint), 0).show()
                }
            } else if (rBar.get() > 3) {
                // 跳转Google市场评星页面
                try {
                    val source = CommonConfig.instance.sourceChannel
                    // Falls back to the app's own package id when sourceChannel is null or empty.
                    val pkg = if (source.isNullOrEmpty()) App.instance.packageName else CommonConfig.instance.sourceChannel
                    // If startActivity throws because nothing handles the market URI, the cache
                    // flag on the next line is not written.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK })
                    CacheUtils.instance.putBoolean(ConfigKeys.CacheKeys.chatId(), true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Dismisses whether or not the store launch succeeded.
                popupWindow!!.dismiss()
            } else {
                // A score of 3 or less swaps the views in place, and the next OK press then goes
                // through the feedback branch.
                isRated.set(false)
                tvOk.text = getString(R.string.heartfelt_feedback_button)
                tvCancel.text = getString(R.string.maybe_later)
                tvTitle.text = getString(R.string.feedback_to_preview)
                tvContent.text = getString(R.string.play_something)
                ivBear.visibility = View.INVISIBLE
                ivStar.visibility = View.INVISIBLE
                etContent.visibility = View.VISIBLE
            }
        }

        tvCancel.clickWithTrigger {
            popupWindow!!.dismiss()
        }
        view.findViewById<View>(R.id.container).clickWithTrigger {
        }
        // Touches outside the window do not dismiss it, and the background stays transparent.
        popupWindow!!.isOutsideTouchable = false
        popupWindow!!.setOnDismissListener {
            onPopupDismiss()
        }
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    // A repeated call while the window is visible does nothing, so popups never stack.
    if (popupWindow!!.isShowing) return
    try {
        // Centred on the activity's decor view, and any Throwable raised while showing is caught
        // and ignored.
        popupWindow!!.showAtLocation(this.window.decorView, Gravity.CENTER, 0, 0)
    } catch (e: Throwable) {
    }
}
