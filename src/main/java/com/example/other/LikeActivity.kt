/*
 * Shows one of three list pages under a shared title bar, with an optional banner ad. The page is
 * chosen by the pageType string in the launch extras. On a fresh start, the matching fragment
 * receives the same extras bundle and the title text is set to match. An unknown or missing
 * pageType leaves the container and the title as the layout defines them. Banners are shown at
 * once if AdManager already has them loaded. Otherwise onBannerAdListener waits for onAdReady and
 * does the same inflation, and onDestroy unregisters that listener.
 */
package com.example.other

import android.os.Bundle
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.config.AppLogger
import com.example.config.AdManager
import com.example.config.StatusBarUtils
import com.example.config.ViewClickUtils
import com.example.config.base.BasePayActivity
import com.example.config.config.LikeTabKeys
import com.example.other.chat.callHistory.CallHistoryFragment
import com.example.other.chat.ilke.IlkeFragment
import com.example.other.chat.lkme.LkmeFragment

class LikeActivity : BasePayActivity() {
    val TAG = LikeActivity::class.java.simpleName
    var lkmeFragment: LkmeFragment? = null
    var ilkeFragment: IlkeFragment? = null
    var callHistoryFragment: CallHistoryFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.e(TAG, "onCreate")
        setContentView(R.layout.like_activity)
        val isAdsAvailable = AdManager.isAdsAvailable()
        if (isAdsAvailable) {
            if (AdManager.hasLoadedBanners()) {
                val viewStub = findViewById<ViewStub>(R.id.banner_ad_container)
                // A ViewStub loses its parent once it has been inflated, so this check keeps
                // inflate from running a second time.
                if (viewStub != null && viewStub.parent != null) {
                    findViewById<ViewStub>(R.id.banner_ad_container)?.inflate()
                }
                // The banner is looked up by the stub's id; if no RelativeLayout is found there,
                // no banner is shown.
                val bannerContainer = findViewById<RelativeLayout>(R.id.banner_ad_container)
                if (bannerContainer != null) {
                    AdManager.showBanner(bannerContainer)
                }
            } else {
                // With no banners loaded yet, the listener shows the banner later, when AdManager
                // reports one ready.
                AdManager.setAdListener(onBannerAdListener)
            }
        }
        // Fragments are created only on a fresh start. After recreation the fragment manager
        // restores the previous fragment, and the title text set below is not applied again.
        if (savedInstanceState == null) {
            val bundle = intent.extras
            // PAGE_TYPE is the key that the companion's pageType getter exposes to callers.
            val pageType = bundle?.getString(PAGE_TYPE)
            if (pageType == LikeTabKeys.likeMePage) {
                lkmeFragment = LkmeFragment.newInstance(bundle)
                lkmeFragment?.let {
                    // commitNow attaches the fragment before onCreate returns.
                    supportFragmentManager.beginTransaction().replace(R.id.container, it)
                        .commitNow()
                }
                findViewById<TextView>(R.id.title_tv)?.let {
                    it.text = resources.getString(R.string.likeacitivty_title1)
                }
            } else if (pageType == LikeTabKeys.iLikePage) {
                ilkeFragment = IlkeFragment.newInstance(bundle)
                ilkeFragment?.let {
                    supportFragmentManager.beginTransaction().replace(R.id.container, it)
                        .commitNow()
                }
                findViewById<TextView>(R.id.title_tv)?.let {
                    it.text = resources.getString(R.string.likeacitivty_title2)
                }
            } else if (pageType == LikeTabKeys.callHistory) {
                findViewById<TextView>(R.id.title_tv)?.let {
                    it.text = resources.getString(R.string.likeacitivty_title3)
                }
                callHistoryFragment = CallHistoryFragment.newInstance(bundle)
                callHistoryFragment?.let {
                    supportFragmentManager.beginTransaction().replace(R.id.container, it)
                        .commitNow()
                }
            }
        }
        findViewById<ImageView>(R.id.back)?.let {
            ViewClickUtils.clickWithDebounce(it) {
                onBackPressed()
            }
        }
        findViewById<ConstraintLayout>(R.id.bar)?.let { bar ->
            val statusbar = StatusBarUtils.getActivityStatusBarHeight(this)
            bar.setPadding(0, statusbar, 0, 0)
        }
        StatusBarUtils.setDarkStatusBar(this)
    }

    override fun onDestroy() {
        // The listener is cleared only under the same ads-available condition that onCreate checks
        // before registering it.
        if (AdManager.isAdsAvailable()) {
            AdManager.clearListener(onBannerAdListener)
        }
        super.onDestroy()
    }

    /**
     * Kept as a property so that the same instance is both registered and cleared.
     */
    var onBannerAdListener: AdManager.OnAdReadyListener = object : AdManager.OnAdReadyListener {
        override fun onAdReady() {
            val viewStub = findViewById<ViewStub>(R.id.banner_ad_container)
            if (viewStub != null && viewStub.parent != null) {
                findViewById<ViewStub>(R.id.banner_ad_container)?.inflate()
            }
            val bannerContainer = findViewById<RelativeLayout>(R.id.banner_ad_container)
            if (bannerContainer != null) {
                AdManager.showBanner(bannerContainer)
            }
        }
    }

    override fun isDarkStatusBarModel(): Boolean {
        return true
    }

    companion object {
        private val PAGE_TYPE = "pageType"
        /**
         * Exposes the extras key, so callers can store the page type under the name onCreate
         * reads.
         */
        val pageType: String
            get() = PAGE_TYPE
    }
}
