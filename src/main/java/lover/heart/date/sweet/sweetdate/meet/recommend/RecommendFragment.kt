/*
 * Runs the recommendation list screen, adding an area-filter footer, party and banner header rows,
 * and native ads among the Girl rows of a RecommendAdapter. Non-profile rows are placeholder Girl
 * objects told apart by recommendAdapterType: one for the party banner, two for the banner list,
 * three for an ad. dataNumber counts the rows, adIndex holds the position of the last ad, and
 * adListIndex and NativeAdViewIndex hold the last ad used and the last view built, so every insert
 * or removal must keep them in step. replaceList resets these counters and places banners before
 * ads, while updateList adds rows and places further ads.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.config.ActivityTracker
import com.example.config.AdManager
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.setOnClickListenerWithAntiShake
import com.example.config.config.EnvironmentConfig
import com.example.config.config.ZeroToThreeCodes
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.BannerModel
import com.example.config.model.Girl
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.syvotor.bottomsheetdialogdemo.AreaBottomSheetDialogFragment
import com.openmediation.sdk.nativead.AdIconView
import com.openmediation.sdk.nativead.AdInfo
import com.openmediation.sdk.nativead.MediaView
import com.openmediation.sdk.nativead.NativeAd
import com.openmediation.sdk.nativead.NativeAdView

import kotlin.jvm.internal.Ref

import lover.heart.date.sweet.sweetdate.R

import org.json.JSONObject

class RecommendFragment : RecommendBaseFragment() {
    /**
     * Shown only after a page load returns no rows (see updateList); clicking it opens the area
     * picker.
     */
    var footerView: View? = null
    /**
     * Label inside footerView that areaRefresh rewrites with the chosen areas.
     */
    var tvChooseArea: TextView? = null
    /**
     * Position of the last ad row, reset to 0 by replaceList and raised by one for each banner put
     * at the top, so a value below 4 means no ad has been placed since the last replace.
     */
    var adIndex = 0

    /**
     * List位置
     */
    var dataNumber = 0
    /**
     * Index into AdManager.nativeAds of the ad used last, -1 before any; getMediaView reads this
     * index, so it must be set before each call.
     */
    var adListIndex = -1
    /**
     * Index of the last NativeAdView that getMediaView added to AdManager.nativeAdViews, -1 before
     * any; each ad row keeps it as mediaIndex.
     */
    var NativeAdViewIndex = -1
    /**
     * Inflates the footer and wires its click to log a filter event, show a new area sheet and
     * then request the tag list; the sheet is put in an ObjectRef so that AreaTagObserver updates
     * that same instance.
     */
    override fun initView() {
        super.initView()
        footerView = LayoutInflater.from(context)
            .inflate(R.layout.item_material_choose_area, null)
        if (footerView != null) {
            tvChooseArea = footerView!!.findViewById(R.id.tv_choose_area)
        }
        footerView?.setOnClickListenerWithAntiShake {
            val jsonObject = JSONObject()
            // A logging failure is caught so the sheet still opens.
            try {
                jsonObject.put(LogKeys.click_type, "BUTTON")
                jsonObject.put(LogKeys.guide_to, "REDIRECT")
                UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_filter, jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val dialogFragment = Ref.ObjectRef<AreaBottomSheetDialogFragment>()
            dialogFragment.element = AreaBottomSheetDialogFragment.newInstance()
            dialogFragment.element.show(childFragmentManager, "areaBottomDialogFragment")
            ApiManager.showTagList(AreaTagObserver(fragment = this, ref = dialogFragment))
        }
    }

    @Subscribe(tags = [Tag("NATIVE_AD_SUCCESS")], thread = EventThread.MAIN_THREAD)
    fun insertNativeAd(str: String) {
        if (!AdManager.isNativeEnabled()) {
            return
        }
        val nativeAdList = AdManager.nativeAds
        if (nativeAdList != null && nativeAdList.size > 0 && dataNumber > 4) {
            view?.findViewById<RecyclerView>(R.id.recommend_rv)?.let {
                it.adapter?.let { adapter ->
                    val recommendAdapter = adapter as RecommendAdapter
                    // First ad: placed four rows past adIndex, that is past the banners. Example:
                    // with both banners adIndex is 2, so the ad goes to position 6, and this needs
                    // dataNumber of at least 6.
                    if (adIndex < 4) {
                        if (adIndex + 4 > dataNumber) return@let
                        var index = adIndex
                        if (nativeAdList.isNotEmpty()) {
                            index = adIndex + 4
                        }
                        adIndex = index
                        // Starts from the first loaded ad; getMediaView raises NativeAdViewIndex
                        // from -1 to 0.
                        adListIndex = 0
                        NativeAdViewIndex = -1
                        val girl = Girl("", "")
                        girl.recommendAdapterType = ZeroToThreeCodes.three
                        girl.mediaIndex = getMediaView(nativeAdList)
                        recommendAdapter.addData(adIndex, girl)
                        // Keeps dataNumber equal to the row count, so later bounds include the new
                        // ad row.
                        ++dataNumber
                    } else {
                        // Place the next ad one item after each interval counted from the last ad
                        for (i: Int in 1..dataNumber) {
                            // Example with interval 5 and adIndex 6: i = 11 matches, the ad goes
                            // to 12, and the next match is 17. Placing stops once i + 1 reaches
                            // dataNumber or no unused loaded ad is left. The loop range is fixed
                            // when the loop starts, but the bound check reads the updated
                            // dataNumber.
                            if (i - adIndex > 0 && (i - adIndex) % CommonConfig.getInstance()
                                    .getAdInterval() == 0 && i + 1 < dataNumber && nativeAdList.size > adListIndex + 1
                            ) {
                                adIndex = i + 1
                                ++adListIndex
                                val girl = Girl("", "")
                                girl.recommendAdapterType = ZeroToThreeCodes.three
                                girl.mediaIndex = getMediaView(nativeAdList)
                                recommendAdapter.addData(adIndex, girl)
                                ++dataNumber
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds a NativeAdView from item_ad_mediaview for the ad at adListIndex, fills title,
     * description and button text, registers it with the SDK under AdManager's native ad id,
     * appends it to AdManager.nativeAdViews and returns the raised NativeAdViewIndex. It uses the
     * application context, and adListIndex must point at a valid ad before the call.
     */
    private fun getMediaView(nativeAdList: List<AdInfo?>): Int {
        val content = LayoutInflater.from(ActivityTracker.getAppContext())
            .inflate(R.layout.item_ad_mediaview, null)
        val title = content.findViewById<TextView>(R.id.ad_title)
        title.text = nativeAdList[adListIndex]?.title
        val desc = content.findViewById<TextView>(R.id.ad_desc)
        desc.text = nativeAdList[adListIndex]?.desc
        val action = content.findViewById<Button>(R.id.ad_action)
        action.text = nativeAdList[adListIndex]?.callToActionText
        val adMedia = content.findViewById<MediaView>(R.id.ad_media)
        val adIcon = content.findViewById<AdIconView>(R.id.ad_icon)
        val nativeAdView = NativeAdView(ActivityTracker.getAppContext())
        nativeAdView.addView(content)
        nativeAdView.setTitleView(title)
        nativeAdView.setDescView(desc)
        nativeAdView.setMediaView(adMedia)
        nativeAdView.setCallToActionView(action)
        nativeAdView.setAdIconView(adIcon)
        NativeAd.registerNativeAdView(
            AdManager.getNativeAdId(),
            nativeAdView,
            nativeAdList[adListIndex]
        )
        AdManager.nativeAdViews.add(nativeAdView)
        NativeAdViewIndex++
        return NativeAdViewIndex
    }

    /**
     * Puts one banner-list row (type two) holding arrayList at position 0, unless the adapter is
     * empty or already has one; adIndex and dataNumber each rise by one so ad spacing stays
     * counted from the shifted rows.
     */
    fun insertBannerList(recommendAdapter: RecommendAdapter, arrayList: ArrayList<BannerModel>) {
        if (recommendAdapter.data == null || recommendAdapter.data.isEmpty()) {
            return
        }
        var flag = false
        for (it in recommendAdapter.data) {
            if (it.recommendAdapterType == ZeroToThreeCodes.two) {
                flag = true
                break
            }
        }
        if (!flag) {
            val girl = Girl("", "")
            girl.recommendAdapterType = ZeroToThreeCodes.two
            girl.bannerList = arrayList
            recommendAdapter.addData(0, girl)
            adIndex += 1
            dataNumber += 1
        }
    }

    /**
     * Puts one party banner row (type one) at bannerIndex, or at the end when the list is shorter;
     * it does nothing when the list is empty or already has one. Example: with one row, 2 > 1, so
     * the banner is added at position 1.
     */
    fun insertPartyBanner(recommendAdapter: RecommendAdapter) {
        if (recommendAdapter.data == null || recommendAdapter.data.isEmpty()) {
            return
        }
        var flag = false
        for (it in recommendAdapter.data) {
            if (it.recommendAdapterType == ZeroToThreeCodes.one) {
                flag = true
                break
            }
        }
        if (!flag) {
            val girl = Girl("", "")
            girl.recommendAdapterType = ZeroToThreeCodes.one
            if (bannerIndex <= recommendAdapter.data.size) {
                recommendAdapter.addData(bannerIndex, girl)
            } else {
                recommendAdapter.addData(recommendAdapter.data.size, girl)
            }
            adIndex += 1
            dataNumber += 1
        }
    }

    /**
     * Works only when the side button type is the back-button type and the list holds more than
     * bannerIndex rows; it removes the first type-one row in positions 0 through bannerIndex and
     * lowers adIndex and dataNumber by one.
     */
    fun removePartyBanner(recommendAdapter: RecommendAdapter) {
        if (CommonConfig.getInstance()
                .getSideBtnType() != EnvironmentConfig.sideBtnBackButtonType
        ) return
        if (recommendAdapter.data != null && !recommendAdapter.data.isEmpty()) {
            if (recommendAdapter.data.size > bannerIndex && bannerIndex >= 0) {
                for (i in 0..bannerIndex) {
                    if (recommendAdapter.data[i].recommendAdapterType == ZeroToThreeCodes.one) {
                        recommendAdapter.removeAt(i)
                        adIndex -= 1
                        dataNumber -= 1
                        break
                    }
                }
            }
        }
    }

    @Subscribe(tags = [Tag("REPORT_AUTHOR")], thread = EventThread.MAIN_THREAD)
    fun reportAuthor(s: String) {
        reportAuthorBase(s)
    }

    @Subscribe(tags = [Tag("RECOMMEND_REFRESH_ITEM")], thread = EventThread.MAIN_THREAD)
    fun refresh(s: String) {
        Logger.e(TAG, "refresh")
        presenter.loadData()
    }

    override fun getIntentData(bundle: Bundle?) {
    }

    @Subscribe(tags = [Tag("AREA_CHOOSE_ITEM")], thread = EventThread.MAIN_THREAD)
    fun areaRefresh(s: String) {
        if (CommonConfig.getInstance().getTagMap().isNullOrEmpty()) {
            tvChooseArea?.let { it.text = "${resources.getString(R.string.material_choose_area)}All" }
        } else {
            var areas = ""
            CommonConfig.getInstance().getTagMap().forEach {
                areas += "${it.value.showName},"
            }
            tvChooseArea?.let { it.text = "${resources.getString(R.string.material_choose_area)}${areas}" }
        }
        presenter.updateTags(CommonConfig.getInstance().getTagMap())
        presenter.loadData()
    }

    /**
     * Handles a fresh load. It sets dataNumber to the new size and adIndex to 0, then, when ads
     * are available, passes the current ad and view indexes to AdManager to discard and resets
     * both to -1. After that it adds the party banner when b is true, then the banner list, then
     * ads, and finally removes the footer.
     */
    override fun replaceList(
        list: ArrayList<Girl>,
        b: Boolean?,
        arrayList: ArrayList<BannerModel>
    ) {
        super.replaceList(list, b, arrayList)
        list.let {
            dataNumber = it.size
        }
        adIndex = 0
        if (AdManager.isAdsAvailable()) {
            AdManager.discardNativeViews(NativeAdViewIndex)
            AdManager.discardNativeAds(adListIndex)
            adListIndex = -1
            NativeAdViewIndex = -1
        }
        // With both banners the party banner first goes to 2, and the banner list at 0 then moves
        // it to 3, leaving adIndex at 2.
        if (b == true) {
            view?.findViewById<RecyclerView>(R.id.recommend_rv)?.let {
                it.adapter?.let { adapter ->
                    insertPartyBanner(adapter as RecommendAdapter)
                }
            }
        }
        if (arrayList != null && arrayList.size > 0) {
            view?.findViewById<RecyclerView>(R.id.recommend_rv)?.let {
                it.adapter?.let { adapter ->
                    insertBannerList(adapter as RecommendAdapter, arrayList)
                }
            }
        }
        // Runs after the banners so that the first ad lands four rows past them.
        insertNativeAd("")
        recommendAdapter.let { it.removeAllFooterView() }
    }

    override fun updateList(list: ArrayList<Girl>) {
        // For a later page, an empty result shows the area footer; otherwise dataNumber grows by
        // the page size, further ads are placed and AdManager.loadNativeAds is called.
        super.updateList(list)
        if (list.isEmpty()) {
            footerView?.let {
                recommendAdapter.setFooterView(it)
            }
        } else {
            list.let {
                dataNumber += it.size
            }
            insertNativeAd("")
            AdManager.loadNativeAds()
        }
    }

    override fun getPageType(): String {
        return PageType.HOT.PAGE
    }

    override fun getConsumptionStatisticsPageType(): String {
        return LogValues.hotPageType
    }

    override fun getFragmentType(): FragmentType {
        return FragmentType.HOT
    }

    companion object {
        private val TAG = RecommendFragment::class.java.simpleName
        /**
         * Target position of the party banner and last position that removePartyBanner searches.
         */
        private val bannerIndex = 2

        /**
         * Builds the fragment with an empty argument bundle; newInstance calls this.
         */
        fun create(): RecommendFragment {
            val fragment = RecommendFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(): RecommendFragment {
            return create()
        }
    }
}
