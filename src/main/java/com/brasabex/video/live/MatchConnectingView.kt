/*
 * Shows the "connecting" state of a match inside a caller-supplied container, which it clears
 * first. showConnecting must run first: it inflates the layout and stores the child views. Until
 * then, bindUser, setHangUpVisible and startProgress act through null references and do nothing.
 * bindUser fills the avatar, name, country, age and gender icon from a VideoCallBean.
 * setHangUpVisible routes hang-up clicks to a ConnectingCallback, and startProgress animates the
 * circular progress bar.
 */
package com.brasabex.video.live

import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.config.ActivityTracker
import com.example.config.CountryHelper
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.clickWithTrigger
import com.example.config.model.VideoCallBean
import com.example.config.view.CircleProgressView
import com.example.config.view.RoundImageView

/**
 * 连接对方中 View
 */
class MatchConnectingView(container: ViewGroup, context: Context) {

    /**
     * Receives hang-up clicks once setHangUpVisible(true, callback) has been called.
     */
    interface ConnectingCallback {
        fun onHangUp()
    }

    /**
     * Held as nullable so each method reaches it through a safe call; while container is null,
     * showConnecting inflates but attaches nothing.
     */
    private var container: ViewGroup? = container
    private var context: Context? = context

    /**
     * The lambda reads the constructor's non-null context, not the nullable field. It falls back
     * to the shared external storage root when getExternalFilesDir returns null.
     */
    private val dir: String by lazy {
        context.getExternalFilesDir(null)?.absolutePath
            ?: Environment.getExternalStorageDirectory().path
    }

    /**
     * All view references stay null until showConnecting inflates the layout.
     */
    private var progressBar: CircleProgressView? = null
    private var avatarView: RoundImageView? = null
    private var userNameView: TextView? = null
    private var ageView: TextView? = null
    private var countryView: TextView? = null
    private var hangUpView: ImageView? = null

    fun showConnecting() {

        // The layout is inflated with no parent, so the root's layout_ attributes from XML are not
        // applied when it is added to the container.
        context?.let { ctx ->
            val contentView = LayoutInflater.from(ctx).inflate(R.layout.layout_match_connecting, null)
            progressBar = contentView.findViewById(R.id.progress_bar)
            avatarView = contentView.findViewById(R.id.avatar_iv)
            userNameView = contentView.findViewById(R.id.user_name)
            ageView = contentView.findViewById(R.id.age_tv)
            countryView = contentView.findViewById(R.id.contry_tv)
            hangUpView = contentView.findViewById(R.id.loading_hang_up)

            progressBar?.setNormalColor(Color.parseColor("#FFFFFF"))
            progressBar?.setProgressColor(Color.parseColor("#30D8A9"))

            // Clearing first means a second call replaces the earlier view instead of stacking
            // another one on top.
            container?.removeAllViews()
            container?.addView(contentView)
        }

    }

    /**
     * Each call with visible true sets a fresh click handler. Hiding the button leaves the last
     * handler attached.
     */
    fun setHangUpVisible(visible: Boolean, callback: ConnectingCallback?) {
        if (visible) {
            hangUpView?.setVisibility(View.VISIBLE)
            hangUpView?.clickWithTrigger {
                callback?.onHangUp()
            }
        } else {
            hangUpView?.setVisibility(View.GONE)
        }
    }

    fun bindUser(item: VideoCallBean?) {

        // A null item or a null context returns before any view changes, so earlier bound values
        // stay on screen.
        if (item == null) {
            return
        }

        if (context == null) {
            return
        }

        if (avatarView != null) {
            // The avatar loads with the application context and shows default_icon_round if
            // loading fails.
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(ImageUrlModel(item.avatar))
                .error(R.drawable.default_icon_round)
                .into(avatarView!!)
        }
        userNameView?.setText(item.nickname)
        countryView?.setText(CountryHelper.getCountryLabel(item.locale, "1"))
        ageView?.setText(item.age.toString())
        // A null or empty gender leaves the age drawable unchanged. Only the exact text "female"
        // gets the female icon, so "Female" gets the male one.
        if (item.gender?.isEmpty() == false) {
            if (item.gender == "female") {
                ageView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gender_female, 0, 0, 0)
            } else {
                ageView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_male, 0, 0, 0)
            }
        }
    }

    /**
     * Every call starts the animation to 100 with a duration argument of 1000 and registers the
     * change listener again.
     */
    fun startProgress() {
        progressBar?.animateProgress(100, 1000)
        progressBar?.setOnChangeListener { first, second ->
            onProgressChanged(first, second)
        }
    }

    private fun onProgressChanged(first: Float, second: Float) {

    }
}
