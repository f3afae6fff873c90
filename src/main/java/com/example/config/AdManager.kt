/*
 * Keeps process-wide ad state for an app built on the OpenMediation SDK. It initializes the SDK,
 * queues loaded banner and native ads, and hands them to containers on request. SDK callbacks fill
 * the shared lists: the main, fallback and secondary banner queues and the native ad pool. For
 * banners, a callback either notifies the registered OnAdReadyListener or shows the ad at once in
 * the current container. Native loading chains itself through nativeListener with delayed reloads,
 * while splash and interstitial results reach the rest of the app as RxBus events. Many entry
 * points return early unless adsEnabled and isAdsAvailable() are both true, so IDs and enable
 * flags must be set before the load calls.
 */
package com.example.config

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.config.config.BannerAdKeys
import com.hwangjr.rxbus.RxBus
import com.openmediation.sdk.InitCallback
import com.openmediation.sdk.InitConfiguration
import com.openmediation.sdk.OmAds
import com.openmediation.sdk.banner.AdSize
import com.openmediation.sdk.banner.BannerAd
import com.openmediation.sdk.banner.BannerAdListener
import com.openmediation.sdk.interstitial.InterstitialAd
import com.openmediation.sdk.interstitial.InterstitialAdListener
import com.openmediation.sdk.nativead.AdIconView
import com.openmediation.sdk.nativead.AdInfo
import com.openmediation.sdk.nativead.MediaView
import com.openmediation.sdk.nativead.NativeAd
import com.openmediation.sdk.nativead.NativeAdListener
import com.openmediation.sdk.nativead.NativeAdView
import com.openmediation.sdk.utils.error.Error
import com.openmediation.sdk.utils.model.Scene

@SuppressLint("StaticFieldLeak")
object AdManager {
    /**
     * Drops the oldest clicks + 1 views from the front of nativeAdViews, but only when that many
     * are present; clicks == -1 means nothing to drop. Example: clicks = 2 with 5 views removes 3
     * and leaves 2, while with 2 views nothing is removed.
     */
    fun discardNativeViews(clicks: Int) {
        if (!adsEnabled || !isAdsAvailable()) {
            return
        }
        if (clicks == -1) {
            return
        }
        if (nativeAdViews.size >= clicks + 1) {
            for (i in 0..clicks) {
                nativeAdViews.removeAt(0)
            }
        }
    }

    /**
     * Uses the same counting as discardNativeViews, but first destroys each dropped AdInfo through
     * the SDK, then removes it from the front, then requests a reload to refill the pool.
     */
    fun discardNativeAds(clicks: Int) {
        if (!adsEnabled || !isAdsAvailable()) {
            return
        }
        if (clicks == -1) {
            return
        }
        if (nativeAds.size >= clicks + 1) {
            for (i in 0..clicks) {
                // All destroys use indices 0..clicks before any removal, so the destroy loop and
                // the removal loop address the same entries.
                NativeAd.destroy(nativeAdId, nativeAds[i])
            }
            for (i in 0..clicks) {
                nativeAds.removeAt(0)
            }
            loadNativeAds()
        }
    }

    /**
     * Counts only the main and fallback queues; secondary banners are not included.
     */
    fun hasLoadedBanners() = mainBannerViews.isNotEmpty() || fallbackBannerViews.isNotEmpty()

    /**
     * Callback a screen registers through setAdListener to learn that a main banner arrived while
     * no container is set.
     */
    interface OnAdReadyListener {
        fun onAdReady()
    }

    /**
     * Installed by setupInterstitial; apart from logging, only the close callback has an effect.
     */
    private class InterstitialAdCallback : InterstitialAdListener {
        override fun onInterstitialAdAvailabilityChanged(available: Boolean) {
            Logger.e(
                "TAG",
                "TAG--->Change the interstitial ad state in app according to param available." + available
            )
        }

        override fun onInterstitialAdClicked(scene: Scene?) {
            Logger.e("TAG", "TAG--->Invoked when the user clicked on the Interstitial ad.")
        }

        override fun onInterstitialAdShowed(scene: Scene?) {
            Logger.e(
                "TAG",
                "TAG--->Do not perform heavy tasks till the ad is going to be closed."
            )
        }

        override fun onInterstitialAdClosed(scene: Scene?) {
            Logger.e("TAG", "TAG--->Invoked when the Interstitial ad is closed.")
            // Posts the same event that showInterstitial sends when no ad can be shown, so
            // subscribers continue the same way in both cases.
            RxBus.get().post("CLOSE_INTERSTITIAL_AD", "");
        }

        override fun onInterstitialAdShowFailed(scene: Scene?, error: Error?) {
            Logger.e(
                "TAG",
                "TAG--->Interstitial ad show failed"
            )
        }
    }

    /**
     * One instance is created per BannerAd request; adType decides which queue a loaded view
     * joins.
     */
    class BannerAdCallback(private var adType: String) : BannerAdListener {
        override fun onBannerAdLoadFailed(placementId: String?, error: Error?) {
            Logger.e(
                "TAG",
                "TAG--->".plus(adType)
                    .plus(" bannerAd fail").plus(error?.errorCode).plus(
                    " "
                ).plus(error?.errorMessage)
            )
        }

        override fun onBannerAdLoaded(placementId: String?, view: View?) {
            Logger.e("TAG", "TAG--->Invoked when Banner Ad are available. ".plus(adType))
            if (adType == BannerAdKeys.addBannerAd) {
                // When the queue reaches 20, the 10 oldest views are dropped before adding, so 20
                // entries become 11.
                if (mainBannerViews.size >= 20) {
                    for (i in 0 until 10) {
                        mainBannerViews.removeAt(0)
                    }
                }
                Logger.e("TAG", "TAG--->".plus(view))

                mainBannerViews.add(view)
                // With no container but a listener, the listener is told so it can supply one;
                // with a container, the head of the queue is shown in it. With neither, the view
                // just waits in the queue.
                if (AdManager.getContainer() == null &&
                    adListener != null
                ) {
                    adListener!!.onAdReady()
                } else {
                    val layout = AdManager.getContainer()
                    if (layout != null) {
                        AdManager.showBanner(layout)
                    }
                }
            } else if (adType == BannerAdKeys.highBannerAd) {
                // Secondary banners have no cap and are shown at once only if a container is set.
                secondaryBannerViews.add(view)
                val layout = AdManager.getContainer()
                if (layout != null) {
                    AdManager.showBanner(layout, adType)
                }
            } else {
                // Any other type goes to the fallback queue with the same 20/10 trimming and is
                // never shown from here; showBanner draws on it when the main queue is empty.
                if (fallbackBannerViews.size >= 20) {
                    for (i in 0 until 10) {
                        fallbackBannerViews.removeAt(0)
                    }
                }
                fallbackBannerViews.add(view)
            }
        }

        override fun onBannerAdClicked(placementId: String?) {
            Logger.e("TAG", "TAG--->bannerAd clicked")
        }
    }

    /**
     * Passed to OmAds.init by initSdk.
     */
    private class AdInitCallback : InitCallback {
        override fun onSuccess() {
            // initialized must be set before setupInterstitial runs, because setupInterstitial
            // returns early while it is false.
            AdManager.setInitialized(true)
            Logger.e("TAG", "TAG--->initialization onSuccess")
            AdManager.setupInterstitial()
        }

        override fun onError(error: Error?) {
            Logger.e(
                "TAG",
                "TAG--->initialization ".plus(error?.errorCode).plus("  ").plus(
                    error?.errorMessage
                )
            )
            AdManager.setInitialized(false)
        }
    }

    private var adsEnabled = false
    /**
     * Holds one listener at a time; setAdListener overwrites it, and clearListener clears it only
     * for the same instance.
     */
    private var adListener: OnAdReadyListener? = null
    /**
     * Current banner container; showBanner replaces it with each container it receives, and
     * releaseAll and clearListener set it to null.
     */
    private var layout: RelativeLayout? = null
    private var appKey = ""
    private var splashAdId = "YOUR_SPLASH_PLACEMENT_ID"
    private var nativeAdId = ""
    private var splashEnabled = true
    private var nativeEnabled = false
    private var interstitialEnabled = false
    private var initialized = false
    private var bannerEnabled = false
    /**
     * Queues of loaded banner views, oldest first; showBanner takes the view at index 0 and then
     * removes it.
     */
    private val mainBannerViews: MutableList<View?> = ArrayList()
    private var fallbackBannerViews: MutableList<View?> = ArrayList()
    private var secondaryBannerViews: MutableList<View?> = ArrayList()
    /**
     * Last BannerAd created for each ad type, used by destroyBanner and releaseAll.
     */
    private var bannerAds: HashMap<String, BannerAd> = HashMap()
    private var bannerId = ""
    /**
     * 50 dp converted to pixels, computed once when the object is initialized.
     */
    private var bannerHeight = DensityUtils.dpToPx(50f)
    /**
     * Pool of loaded native ads, filled by nativeListener and trimmed from the front by
     * discardNativeAds.
     */
    val nativeAds: MutableList<AdInfo?> = ArrayList()
    /**
     * Stops loadNativeAds from starting a second load chain while one is running.
     */
    private var nativeLoading = false
    /**
     * Set by the first accepted loadSplashAd call and never reset here, so a splash ad is
     * requested at most once for the life of this object.
     */
    private var splashRequested = false
    private var splashAdInfo: AdInfo? = null
    val nativeAdViews = ArrayList<NativeAdView>()
    private var splashAdView: NativeAdView? = null
    /**
     * Each successful load adds to the pool and schedules the next load 1 s later while fewer than
     * 20 ads are held and the app is in the foreground; otherwise the chain ends and nativeLoading
     * is cleared. Failures retry after 30 s under the same size limit, without the foreground
     * check.
     */
    private val nativeListener = object : NativeAdListener {
        override fun onNativeAdLoaded(placementId: String?, adInfo: AdInfo?) {

            Logger.e("TAG", "TAG--->Invoked when Native Ad are available.".plus(adInfo))
            nativeAds.add(adInfo)
            RxBus.get().post("NATIVE_AD_SUCCESS", "")
            if (nativeAds.size < 20 && ActivityTracker.isAppInForeground()) {
                MainThreads.postDelayed({
                    NativeAd.loadAd(nativeAdId)
                }, 1000)
            } else {
                nativeLoading = false
            }
        }

        override fun onNativeAdLoadFailed(placementId: String?, error: Error?) {

            Logger.e(
                "TAG",
                "TAG--->Invoked when the call to load a Native Ad has failed ".plus(error?.errorCode).plus(
                    " "
                ).plus(error?.errorMessage)
            )
            if (nativeAds.size < 20) {
                MainThreads.postDelayed({
                    NativeAd.loadAd(nativeAdId)
                }, 30000)

            } else {
                nativeLoading = false
            }
        }

        override fun onNativeAdClicked(placementId: String?, adInfo: AdInfo?) {
            Logger.e("TAG", "TAG--->Invoked when the end user clicked on the Native Ad".plus(adInfo))
        }

        override fun onNativeAdImpression(placementId: String?, adInfo: AdInfo?) {
            Logger.e("TAG", "TAG--->Invoked when an impression is recorded for NativeAd.".plus(adInfo))
        }
    }
    /**
     * Builds a NativeAdView around the inflated splash layout and binds its title, description,
     * button, media and icon views. It then registers the view under the splash placement, stores
     * it for showSplash and posts SPLASH_AD_LOADED. Failures only log, so showSplash later finds
     * no view and posts AD_JUMP instead.
     */
    private val splashListener = object : NativeAdListener {
        override fun onNativeAdLoaded(placementId: String?, adInfo: AdInfo?) {

            Logger.e("TAG", "TAG--->Invoked when Native Ad are available.".plus(adInfo))
            AdManager.setSplashAdInfo(adInfo)
            val customView =
                LayoutInflater.from(ActivityTracker.appContext).inflate(R.layout.splash_ad_om, null)
            val titleView = customView.findViewById<TextView>(R.id.ad_title)
            // Missing fields become empty text rather than null.
            titleView.text = adInfo?.title ?: ""
            val descView = customView.findViewById<TextView>(R.id.ad_desc)
            descView.text = adInfo?.desc ?: ""
            val callToActionView = customView.findViewById<Button>(R.id.ad_btn)
            callToActionView.text = adInfo?.callToActionText ?: ""
            val mediaView = customView.findViewById<MediaView>(R.id.ad_media)
            val iconView = customView.findViewById<AdIconView>(R.id.ad_icon_media)
            val nativeAdView = NativeAdView(ActivityTracker.appContext)
            nativeAdView.addView(customView)
            nativeAdView.setTitleView(titleView)
            nativeAdView.setDescView(descView)
            nativeAdView.setMediaView(mediaView)
            nativeAdView.setCallToActionView(callToActionView)
            nativeAdView.setAdIconView(iconView)
            NativeAd.registerNativeAdView(AdManager.getSplashAdId(), nativeAdView, adInfo)
            AdManager.setSplashAdView(nativeAdView)
            RxBus.get().post("SPLASH_AD_LOADED", "")
        }

        override fun onNativeAdLoadFailed(placementId: String?, error: Error?) {
            Logger.e(
                "TAG",
                "TAG--->Invoked when the call to load a Native Ad has failed ".plus(error?.errorCode).plus(
                    " "
                ).plus(error?.errorMessage)
            )
        }

        override fun onNativeAdClicked(placementId: String?, adInfo: AdInfo?) {
            Logger.e("TAG", "TAG--->Invoked when the end user clicked on the Native Ad".plus(adInfo))
        }

        override fun onNativeAdImpression(placementId: String?, adInfo: AdInfo?) {
            Logger.e("TAG", "TAG--->Invoked when an impression is recorded for NativeAd.".plus(adInfo))

        }
    }

    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    /**
     * Only installs the interstitial listener; initSdk already configures the SDK to preload
     * interstitials.
     */
    fun setupInterstitial() {
        if (!isAdsAvailable() || !initialized) {
            return
        }
        if (interstitialEnabled) {
            InterstitialAd.setAdListener(InterstitialAdCallback())
        }
    }

    fun setAdListener(listener: OnAdReadyListener?) {
        adListener = listener
    }

    fun setBannerEnabled(enabled: Boolean) {
        bannerEnabled = enabled
    }

    fun setLayout(layoutWrapper: RelativeLayout?) {
        this.layout = layoutWrapper
    }

    /**
     * Takes the oldest queued view of the requested type, detaches it from any earlier parent,
     * empties the container and adds the view centered, then drops it from its queue. For the main
     * type, an empty main queue falls back to the fallback queue. If the chosen queue is empty,
     * the container is left untouched but still stored as the current layout.
     */
    fun showBanner(container: RelativeLayout, bannerType: String = BannerAdKeys.addBannerAd) {
        if (!bannerEnabled) {
            return
        }
        layout = container
        if (bannerType == BannerAdKeys.highBannerAd) {
            if (secondaryBannerViews.size > 0) {
                val bannerView = secondaryBannerViews[0]!!
                // A view can have only one parent, so it must leave the old one before addView.
                if (bannerView.parent != null) {
                    (bannerView.parent as ViewGroup).removeView(bannerView)
                }
                container.removeAllViews()

                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                container.addView(bannerView, params)
                secondaryBannerViews.removeAt(0)
            }

        } else {
            if (mainBannerViews.size > 0) {
                val bannerView = mainBannerViews[0]!!
                if (bannerView.parent != null) {
                    (bannerView.parent as ViewGroup).removeView(bannerView)
                }
                container.removeAllViews()
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                container.addView(bannerView, params)
                mainBannerViews.removeAt(0)
            } else if (fallbackBannerViews.size > 0) {
                val bannerView = fallbackBannerViews[0]!!
                if (bannerView.parent != null) {
                    (bannerView.parent as ViewGroup).removeView(bannerView)
                }
                container.removeAllViews()
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                container.addView(bannerView, params)
                fallbackBannerViews.removeAt(0)
            }
        }

    }


    /**
     * Each call creates a new BannerAd: the high type asks for LEADERBOARD size and every other
     * type for BANNER. The new request replaces any earlier one stored under the same type.
     */
    fun loadBanner(adType: String) {
        if (!isAdsAvailable() || !adsEnabled || bannerId.isEmpty()) {
            return
        }

        if (!bannerEnabled) {
            return
        }
        val bannerRequest =
            BannerAd(bannerId, BannerAdCallback(adType))
        if (adType == BannerAdKeys.highBannerAd) {
            bannerRequest.setAdSize(AdSize.LEADERBOARD)
        } else bannerRequest.setAdSize(AdSize.BANNER)
        bannerRequest.loadAd()
        bannerAds[adType] = bannerRequest
    }

    /**
     * If any condition fails it posts the close event instead, so callers waiting for the ad to
     * close are not left waiting.
     */
    fun showInterstitial() {
        if (InterstitialAd.isReady() && initialized && isAdsAvailable() && interstitialEnabled) {
            InterstitialAd.showAd()
        } else {
            RxBus.get().post("CLOSE_INTERSTITIAL_AD", "")
        }
    }

    /**
     * Destroys every stored BannerAd and native ad, detaches the native listener and clears the
     * listener and container. Secondary banners, the splash ad and nativeAdViews are left as they
     * are.
     */
    fun releaseAll() {
        if (!isAdsAvailable()) {
            return
        }
        // Resetting this lets a later loadNativeAds start a fresh chain.
        nativeLoading = false
        mainBannerViews.clear()
        adListener = null
        layout = null
        fallbackBannerViews.clear()
        for (banner in bannerAds) {
            banner.value.destroy()
        }
        for (native in nativeAds) {
            NativeAd.destroy(nativeAdId, native)
        }
        NativeAd.removeAdListener(nativeAdId, nativeListener)
        nativeAds.clear()
    }

    fun destroyBanner(adType: String) {
        if (!adsEnabled || !isAdsAvailable()) {
            return
        }
        // Clears all secondary views whatever adType is passed.
        secondaryBannerViews.clear()
        bannerAds[adType]?.destroy()
    }

    fun destroySplashAd() {
        if (!adsEnabled || !isAdsAvailable()) {
            return
        }
        if (splashAdInfo != null && splashEnabled) {
            NativeAd.destroy(splashAdId, splashAdInfo!!)
        }
    }

    /**
     * Clears only when the stored listener matches, so a screen being torn down cannot remove a
     * listener that another screen registered later; the container is cleared along with it.
     */
    fun clearListener(onAdListener: OnAdReadyListener) {
        if (adListener == onAdListener) {
            layout = null
            adListener = null
        }
    }

    fun getBannerHeight(): Int {
        return bannerHeight
    }

    fun getContainer(): RelativeLayout? {
        return layout
    }

    /**
     * Does nothing without an app key; when init completes, AdInitCallback records the result and
     * sets up interstitials.
     */
    fun initSdk() {
        if (appKey.isEmpty()) {
            return
        }

        val configuration = InitConfiguration.Builder().appKey(appKey)
            .preloadAdTypes(OmAds.AD_TYPE.INTERSTITIAL).logEnable(false).build()
        OmAds.init(configuration, AdInitCallback())
    }

    fun isAdsEnabled(): Boolean {
        return adsEnabled
    }

    fun setNativeAdId(nativeAdId: String) {
        this.nativeAdId = nativeAdId
    }

    fun getNativeAdId() = nativeAdId

    /**
     * Starts the self-repeating load chain only when native ads are configured, fewer than 10 are
     * pooled and no chain is running; once started, the chain itself keeps loading up to 20.
     */
    fun loadNativeAds() {
        if (!isAdsAvailable()) {
            return
        }
        if (!adsEnabled || nativeAdId.isEmpty() || !nativeEnabled || nativeAds.size >= 10 || nativeLoading) {
            return
        }
        nativeLoading = true
        NativeAd.addAdListener(nativeAdId, nativeListener)
        NativeAd.loadAd(nativeAdId)

    }

    fun setNativeEnabled(enabled: Boolean) {
        nativeEnabled = enabled
    }


    fun setSplashAdInfo(splashAdInfo: AdInfo?) {
        this.splashAdInfo = splashAdInfo
    }

    fun setSplashAdId(splashAdId: String) {
        this.splashAdId = splashAdId
    }

    /**
     * Requires only adsEnabled and splashEnabled, not isAdsAvailable(); the result arrives through
     * splashListener.
     */
    fun loadSplashAd() {
        if (!adsEnabled || splashRequested || !splashEnabled) {
            return
        }
        splashRequested = true
        NativeAd.addAdListener(splashAdId, splashListener)
        NativeAd.loadAd(splashAdId)
    }


    fun setInterstitialEnabled(interstitialEnabled: Boolean) {
        this.interstitialEnabled = interstitialEnabled
    }

    fun setBannerId(bannerId: String) {
        this.bannerId = bannerId
    }

    fun isNativeEnabled() = nativeEnabled


    fun setSplashEnabled(splashEnabled: Boolean) {
        this.splashEnabled = splashEnabled
    }


    fun setSplashAdView(splashAdView: NativeAdView?) {
        this.splashAdView = splashAdView
    }

    fun getSplashAdId(): String {
        return splashAdId
    }


    /**
     * When a splash view exists, its previous parent, cast to RelativeLayout, is emptied, and the
     * view is added filling the container; otherwise AD_JUMP is posted so the caller moves on.
     */
    fun showSplash(container: ViewGroup) {
        if (splashAdView != null && splashEnabled) {
            if (splashAdView!!.parent != null) {
                (splashAdView!!.parent as RelativeLayout).removeAllViews()
            }
            container.addView(
                splashAdView,
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            )
        } else {
            RxBus.get().post("AD_JUMP", "")
        }
    }

    // Master switch for banner, native and interstitial ads; currently always off
    fun isAdsAvailable(): Boolean {
        return false
    }

}
