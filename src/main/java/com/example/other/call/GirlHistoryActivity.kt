/*
 * Hosts GirlHistoryFragment, built from the launching intent's extras, with a back button and a
 * bottom banner ad. If banners are already loaded, the banner is shown at once. Otherwise
 * onBannerAdListener is registered and does the same work when an ad becomes ready, and onDestroy
 * removes it.
 */
package com.example.other.call

import android.os.Bundle
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.example.config.AdManager
import com.example.config.ViewClickUtils
import com.example.config.base.BasePayActivity
import com.example.other.R
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class GirlHistoryActivity : BasePayActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.girl_history_activity)
        val bundle = intent.extras

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation; commitNow attaches it before the code below runs.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, GirlHistoryFragment.newInstance(bundle))
                .commitNow()
        }

        findViewById<ImageView>(R.id.iv_back)?.let{
            ViewClickUtils.setDebouncedClick(it) {
            finish()
        }
        }

        // Banner 广告容器逻辑
        if (AdManager.isAdsAvailable()) {
            if (AdManager.hasLoadedBanners()) {
                findViewById<ViewStub>(R.id.add_banner)?.inflate()
                // Bottom padding equal to the banner height keeps the fragment's content clear of
                // the banner.
                findViewById<FrameLayout>(R.id.container)?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, AdManager.getBannerHeight()) }
                AdManager.showBanner(findViewById<RelativeLayout>(R.id.banner_ad_container))
            } else {
                AdManager.setAdListener(onBannerAdListener)
            }
        }
    }

    override fun onDestroy() {
        // 清除广告监听器
        if (AdManager.isAdsAvailable()) {
            AdManager.clearListener(onBannerAdListener)
        }
        super.onDestroy()
    }

    // Banner 广告监听器
    var onBannerAdListener: AdManager.OnAdReadyListener = object : AdManager.OnAdReadyListener {
        override fun onAdReady() {
            // An inflated ViewStub is removed from its parent and cannot be inflated again, so a
            // stub with no parent means the banner view already exists.
            if (findViewById<ViewStub?>(R.id.add_banner)?.parent != null) {
                findViewById<ViewStub>(R.id.add_banner)?.inflate()
            }
            findViewById<FrameLayout?>(R.id.container)?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, AdManager.getBannerHeight()) }
            AdManager.showBanner(findViewById<RelativeLayout>(R.id.banner_ad_container))
        }
    }

    @Subscribe(
        tags = [Tag("COIN_OUT_POP")],
        thread = EventThread.MAIN_THREAD
    )
    /**
     * Runs on the main thread for each COIN_OUT_POP event; the popup opens only while the activity
     * is in front.
     */
    fun openCoinFinishPop(action: String) {
        if (isFront) {
            openCoinFinishPop()
        }
    }
}
