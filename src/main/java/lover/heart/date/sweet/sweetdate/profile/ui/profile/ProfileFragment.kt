/*
 * Shows the user's own profile tab: avatar, name and a masked device ID, plus a vertical list of
 * menu rows. Which rows appear depends on CommonConfig flags, and each row's click opens a screen,
 * posts an RxBus event or shows a purchase popup. initDataAndList rebuilds the row list and
 * installs a fresh ProfileAdapter. It runs on view creation, from initData on every resume, after
 * the country picker or a VIP purchase, and whenever one of the RxBus tags handled below arrives.
 * loadData pulls the server profile and writes avatar, nickname and gender back into CommonConfig,
 * which the next rebuild reads. onFragmentVisibleChangeNew attaches the banner ad only while the
 * tab is visible.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.profile

import com.example.config.UdidUtils
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.SystemUtil
import com.example.config.ViewClickUtils
import com.example.config.ViewUtils
import com.example.config.SpUtils
import com.example.config.MainThreads
import com.example.config.DeviceId
import com.example.config.ToastUtils
import com.example.config.TimeFormatter
import com.example.config.ActivityTracker
import com.example.config.AdManager
import com.example.config.VipSkuHelper
import com.example.config.base.fragment.BaseViewPagerFragment
import com.example.config.coin.AddActivity
import com.example.config.config.ConfigKeys
import com.example.config.config.CallTypeKeys
import com.example.config.config.MatchDataFactory
import com.example.config.config.MatchModeKeys
import com.example.config.config.PropMessages
import com.example.config.config.PurchasePageTypes
import com.example.config.config.VipFeatureKeys
import com.example.config.config.MessageListConfig
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.log.umeng.log.ClickTargets
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.PageNames
import com.example.config.model.UserRequset
import com.example.config.sevendaystask.SevenDaysTaskActivity
import com.example.config.stats.ApiManager
import com.example.config.view.BuyEasyVipPopup
import com.example.other.PrivacySetting.PrivacySettingActivity
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.VideoCallNotifier
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.brasabex.video.live.live.LiveActivity
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone

import kotlinx.android.synthetic.main.fragment_profile.*

import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.profile.SetupActivity
import lover.heart.date.sweet.sweetdate.profile.entity.ProfileItemBean
import lover.heart.date.sweet.sweetdate.guide.GirlEnterActivity
import lover.heart.date.sweet.sweetdate.backpack.AllBackPackActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import lover.heart.date.sweet.sweetdate.share.Navigator

import org.jetbrains.anko.runOnUiThread
import org.json.JSONException
import org.json.JSONObject

/**
 * Views come from kotlinx synthetic properties on fragment_profile, so most are used with ?. and
 * become null once the fragment's view is gone.
 */
class ProfileFragment : BaseViewPagerFragment() {
    /**
     * Holds the inflated layout returned from onCreateView.
     */
    var rootViews:View?=null
    /**
     * Last avatar URL drawn into icon; initData compares it with CommonConfig.sessionId so the
     * image is reloaded only when that value changes.
     */
    var avatar:String?=null
    var adView: View? = null
    var adChoicesContainer :LinearLayout?= null

    /**
     * Built on the first showCountryChoose call and reused afterwards, so its item list and
     * callback are fixed at that point.
     */
    var optionsPopu: OptionsPickerView<String>? = null
    /**
     * Replaced with a new list on each initDataAndList call; the adapter keeps a reference to the
     * list it was given.
     */
    var profileList:ArrayList<ProfileItemBean>?=null
    /**
     * Created once by showVideoCallNewPopup and reused, so arguments from the first call stay in
     * effect.
     */
    var videoCallPopu :BuyEasyVipPopup?=null
    /**
     * Preferred country from SpUtils; both a missing value and a null return fall back to the "Set
     * preferences countries" text.
     */
    var defaultCountry: String = SpUtils.getInstances().getString(ConfigKeys.CacheKeyDefaults.getCountryKey(), "Set preferences countries")?:"Set preferences countries"

    companion object {
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    /**
     * Refreshes the header (device ID text, avatar, name), re-reads the stored country and then
     * rebuilds the menu list.
     */
    private fun initData() {
        // Only the masked form of the device ID is displayed; the copy click handler puts the
        // unmasked ID on the clipboard.
        copy_udid?.run {
            text = resources.getString(R.string.Profile_Fragment_tv3).format(DeviceId.getMaskedDeviceId())
        }
        // sessionId is used as the avatar URL; loadData stores the first avatar's url into it.
        if(avatar!=CommonConfig.getInstance().sessionId){
            avatar=CommonConfig.getInstance().sessionId

            Logger.d("profile",
                    "avatar:$avatar")
            // A null or empty URL shows the bundled round default icon, which is also used as the
            // error image.
            if(avatar.isNullOrEmpty()){
                ImageLoader2.with(this)
                        .load(R.drawable.default_icon_round)
                        .error(R.drawable.default_icon_round)
                        .into(icon)
            }else{

                ImageLoader2.with(this)
                        .load(ImageUrlModel(avatar))
                        .override(DensityUtils.dp2px(100f))
                        .placeholder(R.drawable.default_icon_round)
                        .error(R.drawable.default_icon_round)
                        .into(icon)
            }
        }
        name?.run {
            text = CommonConfig.getInstance().guestName
        }
        // Re-read on every call because the picker or another screen may have stored a new value;
        // an empty stored string is mapped to the same fallback text.
        defaultCountry = SpUtils.getInstances().getString(ConfigKeys.CacheKeyDefaults.getCountryKey(), "Set preferences countries")?:"Set preferences countries"
        if(defaultCountry.isEmpty()){
            defaultCountry ="Set preferences countries"
        }
        initDataAndList()
    }
    /**
     * Builds the menu rows in a fixed order and installs a new adapter. Example: with no optional
     * flag set and a non-female gender, the list holds three rows: who-like-me, gold VIP and
     * feedback.
     */
    private fun initDataAndList(){
        profileList= ArrayList()
        val pattern = TimeFormatter.adaptFormatForLayout("yyyy-MM-dd")
        val simpleDateFormat = SimpleDateFormat(pattern)
        // Formatted even when the expiry is 0, but that text is only used in the non-zero branch.
        val vipExpireTime = simpleDateFormat.format(CommonConfig.getInstance().vipExpireTime)
        // An expiry of 0 shows the Profile_Fragment_tv7 text. Any other value shows
        // Profile_Fragment_tv8 followed by the expiry date in the adapted yyyy-MM-dd pattern.
        val status:String = when (CommonConfig.getInstance().vipExpireTime) {
            0L -> {
                resources.getString(R.string.Profile_Fragment_tv7)
            }
            else -> {
                resources.getString(R.string.Profile_Fragment_tv8) + vipExpireTime
            }
        }

        profileList!!.add(ProfileItemBean(ProfileItemBean.whoLikeMeType,
            icon = R.drawable.icon_like_me,
            title = resources.getString(R.string.Profile_Fragment_tv4),
            desc = resources.getString(R.string.Profile_Fragment_tv5)
        ))
        profileList!!.add(ProfileItemBean(ProfileItemBean.goldVipType,
            icon = R.drawable.icon_script,
            title = resources.getString(R.string.Profile_Fragment_tv6),
            desc = status
        ))
        // Optional rows follow: seven-days when the config's showNewcomerTask is true, and
        // backpack when there is gift history. Privacy is added when free trial is enabled.
        if (CommonConfig.getInstance().getConfigData()?.showNewcomerTask == true){
            profileList!!.add(ProfileItemBean(ProfileItemBean.sevenDaysType,
                icon = R.drawable.icon_7days,
                title = resources.getString(R.string.Profile_Fragment_reward_title),
                desc = resources.getString(R.string.Profile_Fragment_reward_desc)
            ))
        }
        if(CommonConfig.getInstance().hasGiftHistory()){
            profileList!!.add(ProfileItemBean(ProfileItemBean.backpackType,
                icon = R.drawable.icon_backpack,
                title = resources.getString(R.string.Profile_Fragment_tv19),
                desc = resources.getString(R.string.Profile_Fragment_tv20)
            ))
        }
        if(CommonConfig.getInstance().isFreeTrialEnabled()){
            profileList!!.add(ProfileItemBean(ProfileItemBean.privacyType,
                icon = R.drawable.icon_hide,
                title = resources.getString(R.string.Profile_Fragment_tv18),
                desc = ""
            ))
        }
        // The assistant row is added only when zegoRoomId is non-empty.
        if(CommonConfig.getInstance().zegoRoomId.isNullOrEmpty()) {
        }else{
            profileList!!.add(ProfileItemBean(ProfileItemBean.assistantType,
                    icon = R.drawable.icon_video_help,
                    title = resources.getString(R.string.Profile_Fragment_assistant_title),
                    desc = resources.getString(R.string.Profile_Fragment_assistant_desc)
            ))
        }
        profileList!!.add(ProfileItemBean(ProfileItemBean.feedbackType,
            icon = R.drawable.icon_email,
            title = resources.getString(R.string.Profile_Fragment_tv9),
            desc = resources.getString(R.string.Profile_Fragment_tv10)
        ))

        // Gender is lowercased first, so "Female" or "FEMALE" also match; the female row is still
        // skipped when isForeverMale returns true.
        when (CommonConfig.getInstance().gender.lowercase()) {
            "female" -> {
                if (!CommonConfig.getInstance().isForeverMale()) {
                    profileList!!.add(ProfileItemBean(ProfileItemBean.femaleType,
                        icon = R.drawable.icon_flag,
                        title = resources.getString(R.string.Profile_Fragment_tv11),
                        desc = resources.getString(R.string.Profile_Fragment_tv12)
                    ))
                }
            }
        }
        if (CommonConfig.getInstance().isVideoEnabled()){
            profileList!!.add(ProfileItemBean(ProfileItemBean.videoType,
                icon = R.drawable.icon_video,
                title = resources.getString(R.string.Profile_Fragment_tv13),
                desc = resources.getString(R.string.Profile_Fragment_tv14)
            ))
        }
        // The login row needs the config's showLoginBtn to be true and isFirstPay to be false.
        if(CommonConfig.getInstance().getConfigData()?.showLoginBtn == true){
            if(!CommonConfig.getInstance().isFirstPay){
                profileList!!.add(ProfileItemBean(ProfileItemBean.loginType,
                        icon = R.drawable.icon_login_profile,
                        title = resources.getString(R.string.Profile_Fragment_tv16),
                        desc = resources.getString(R.string.Profile_Fragment_tv17)
                ))
            }
        }
        // A new LinearLayoutManager and ProfileAdapter are set on each rebuild instead of updating
        // the existing adapter.
        profile_list.layoutManager = LinearLayoutManager(context)
        profile_list.adapter = ProfileAdapter(profileList!!)
    }
    /**
     * Loads the background, shows the one-time guide overlay, fills the header and list, and wires
     * the header click handlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The background is loaded as a Bitmap through a custom target; bg?. avoids a crash if the
        // view is gone when loading finishes.
        ImageLoader2.with(this).asBitmap().load(R.drawable.profile_bg).into(object : SimpleTarget<Bitmap>(){
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                bg?.setImageBitmap(resource)
            }
        })
        // The guide overlay appears until guideKey is stored as true, and its click handler stores
        // that value.
        if (!SpUtils.getInstances().getBoolean(ConfigKeys.guideKey, false)) {
            guide_cl.visibility = View.VISIBLE
        }
        guide_cl?.run {
            // One tap on the guide opens the profile screen, hides the overlay and persists the
            // flag, so the guide does not return on later launches.
            ViewClickUtils.setOnClick(this) {
                toUserProfile()

                    guide_cl.visibility = View.GONE

                SpUtils.getInstances()
                    .putBoolean2(ConfigKeys.guideKey, true)
            }
        }

        // initDataAndList runs here and then again inside initData, so the list is built twice on
        // view creation.
        initDataAndList()
        initData()


        edit_2?.run {
            ViewClickUtils.setOnClick(this) {
                toUserProfile()
            }
        }

        copy_udid_fl?.run {
            ViewClickUtils.setOnClick(this) {
                // Copies the full device ID through the app context, then shows a confirmation
                // toast.
                SystemUtil.copyToClipboard(DeviceId.getDeviceId(), ActivityTracker.getAppContext())
                ToastUtils.postToast("Udid has been copied to the clipboard！")
            }
        }
        icon?.run {
            ViewClickUtils.setOnClick(this) {
                toUserProfile()
            }
        }
        profile_layout?.run {
            ViewClickUtils.setOnClick(this) {
                toUserProfile()
            }
        }
        header?.run {
            ViewClickUtils.setOnClick(this) {
              // The header opens the profile screen only when a cached token exists; edit_2, icon
              // and profile_layout open it without that check.
              if( CommonConfig.getInstance().hasCachedToken()){
                  toUserProfile()
              }
            }
        }

        setup?.let {
            ViewClickUtils.setOnClick(it) {
                val intent = Intent(context, SetupActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }
    /**
     * Shows a single-column country picker. A selection updates defaultCountry, rebuilds the list,
     * persists the choice and logs a settings task with the chosen country.
     */
    private fun showCountryChoose() {
        if (optionsPopu == null) {
            val mOptionsItems: ArrayList<String> = arrayListOf("India","Saudi Arabia","Malaysia","USA","Ghana","UAE","Indonesia","Others")
            // option1 indexes mOptionsItems, which has eight entries from "India" to "Others"; the
            // other picker columns are ignored.
            optionsPopu = OptionsPickerBuilder(context) { option1, _, _, _ ->
                    defaultCountry = mOptionsItems[option1]
                    initDataAndList()
                    SpUtils.getInstances().putString2(
                            ConfigKeys.CacheKeyDefaults.getCountryKey(),
                            defaultCountry
                    )
                    val jsonData = JSONObject()
                    try {
                        jsonData.put("task_result", "Country")
                        jsonData.put("library", defaultCountry)
                        UiLogHandler.getInstance()
                            .postTask(SensorsLogConst.Tasks.settings, jsonData)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }.build()
            optionsPopu?.setPicker(mOptionsItems)
        }

        optionsPopu?.show()
    }

    /**
     * Builds a centered popup listing each string in clocks as its own line, with a VIP join
     * button that is shown only when vip is true.
     */
    private fun showClockingPopu(clocks:List<String>, anchorView:View, vip:Boolean) {
        // Declared before the click handlers so they can capture it; it is assigned just before
        // show, so taps on close or join dismiss the shown popup.
        var popup: QMUINormalPopup<*>? = null
        val contentView =
            LayoutInflater.from(context)
                .inflate(R.layout.popu_clocking, null)
        //get close button
        val tvClose = contentView.findViewById<TextView>(R.id.tv_close)
                ViewClickUtils.setOnClick(tvClose){
            popup?.dismiss()
        }
        //get vip button
        val tvVipJoin = contentView.findViewById<TextView>(R.id.tv_vip_join)
        if(!vip){
            tvVipJoin?.visibility=View.GONE
        }else{
            tvVipJoin?.visibility=View.VISIBLE
        }
        // offer the low-price VIP sku when there is one, otherwise the regular VIP popup
        ViewClickUtils.setOnClick(tvVipJoin) {
            popup?.dismiss()
            // A non-null low-price SKU opens the buy popup with moreOk falling back to the regular
            // VIP popup; the buy callbacks here do nothing.
            val data = VipSkuHelper.updateLowPriceVipSku()
            if (data != null) {
                val videoCallNewPopup = ViewUtils.createBuyPopup(activity!!, data, "profile", "-1",
                    object : BillingRepository.BuyCallBack {
                        override fun buySuccess(i: Int) {
                        }

                        override fun buyFailed(reason: String) {
                        }
                    },
                    popType = PurchasePageTypes.Vip,
                    moreOk = { showVideoCallNewPopup("profile") })
                videoCallNewPopup?.showAtLocation(profile, Gravity.CENTER, 0, 0)
            } else {
                showVideoCallNewPopup("profile")
            }
        }



        //container that lists the clocking entries
        val llContainer = contentView.findViewById<LinearLayout>(R.id.ll_container)
        // Each entry becomes a TextView with a 10dp top margin, dark text at 14sp and a dot image
        // in front.
        clocks.forEach {
            val textView = TextView(context)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            layoutParams.setMargins(0, DensityUtils.dp2px(10f),0,0)

            textView.setTextColor(Color.parseColor("#FF222222"))
            // The bold font resource is loaded only on API 26 and above, where Resources.getFont
            // exists; older devices use plain sans-serif.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                textView.typeface=resources.getFont(R.font.bold)
            }else{
                textView.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL))
            }
            textView.textSize=14f
            textView.layoutParams = layoutParams

            // Two leading spaces are added so that index 0 can be covered by the 6dp dot ImageSpan
            // (range 0 to 1), leaving one space before the text.
            val text="  ${it}"
            val spannableString=SpannableString(text)
            val rightImage = context?.getDrawable(R.drawable.icon_dot_process)
            rightImage?.setBounds(0, 0,  DensityUtils.dp2px(6f),  DensityUtils.dp2px(6f))
            rightImage?.let {
                val span = ImageSpan(it, ImageSpan.ALIGN_BASELINE)
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = spannableString
            llContainer.addView(textView)
        }

        // The popup is full width with wrapped height and centered on screen, with a 0.6 dim and a
        // grow-from-center animation.
        val normalPopup = QMUIPopups.popup(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        normalPopup.preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
        normalPopup.view(contentView)
        normalPopup.arrow(true)
            .dimAmount(0.6f)
            .shadow(false)
            .animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            .onDismiss { }
        popup = normalPopup

        normalPopup.show(anchorView)
    }
    /**
     * Shows the bottom VIP purchase popup and darkens the window until it is dismissed.
     */
    private fun showVideoCallNewPopup(sourcePage:String){

        if (videoCallPopu == null) {
            // Only the first call builds the popup. Its sourcePage and privilegeType stay in
            // effect: a first call with "profile" uses InvisibleStatus, and any other source uses
            // UnlimitedMatch.
            videoCallPopu = ViewUtils.createBuyVipPopup(CallTypeKeys.profileVip,
                    mContext = activity!!,
                    pageUrl = sourcePage,
                    dismissListener = object : ViewUtils.PopDismissListener{
                        override fun onDismiss() {
                            resetWindow()
                        }
                    },
                    buyCallback = object : BillingRepository.BuyCallBack {
                        override fun buySuccess(skuCount: Int) {
                            // A successful purchase rebuilds the list on the main thread so the
                            // gold VIP row shows the new expiry.
                            MainThreads.runOnMain { initDataAndList() }
                        }

                        override fun buyFailed(reason: String) {
                        }
                    },
                    buyReason = "profile_buy_vip",
                    author_id = "",
                    themeId = -1,
                    functionType = MatchModeKeys.other,
                    call_type = "",
                    author_country = "",
                    privilegeType = if(sourcePage == "profile") VipFeatureKeys.InvisibleStatus else VipFeatureKeys.UnlimitedMatch)
        }
        // darkWindow is called before showing, and the dismiss listener calls resetWindow to undo
        // it.
        darkWindow()
        videoCallPopu?.showAtLocation(profile, Gravity.BOTTOM, 0, 0)
    }
    /**
     * Shows a non-cancelable failure dialog with msg on the UI thread. Only its close button
     * dismisses it, and any exception while building it is swallowed.
     */
    fun showBuyFailed(msg:String){
        context?.let { it.runOnUiThread {
            try {
                val dialog = Dialog(this)
                val view =LayoutInflater.from(context).inflate(R.layout.popu_buy_feild_activity, null)
                dialog.setContentView(view)
                dialog.show()
                dialog.setCancelable(false)
                val text = view.findViewById<TextView>(R.id.popu_buy_failed_desc)
                text.setText(msg)
                val close = view.findViewById<TextView>(R.id.close)
                ViewClickUtils.setOnClick(close) {
                    dialog.dismiss()
                }
            }catch (e: Throwable) {
            }
        } }
    }
    /**
     * When an RxBus event with this tag arrives, the VIP popup opens using the event payload as
     * its source page.
     */
    @Subscribe(tags = [(Tag("PROFILE_VIP_POPU"))], thread = EventThread.MAIN_THREAD)
    fun showVipPop(pageurl:String){
        showVideoCallNewPopup(pageurl)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootViews= inflater.inflate(R.layout.fragment_profile, container, false)
        return rootViews
    }
    /**
     * Fetches the server profile on the io scheduler and handles it on the main thread, syncing
     * avatar, nickname and gender into CommonConfig.
     */
    fun loadData() {
        ApiManager.api.profile
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<UserRequset> {
                    override fun onSubscribe(d: Disposable) {
                        // Added to compositeDisposable so the base fragment can dispose the
                        // request.
                        compositeDisposable?.add(d)
                    }

                    override fun onNext(t: UserRequset) {
                        // Only the first avatar in the list is used. It replaces sessionId and
                        // redraws the icon only when its url is non-null and differs from the
                        // stored value.
                        t.data?.avatarList?.let {
                            if (it.size > 0) {
                                val sessionId = it[0].url
                                if (sessionId != null && CommonConfig.getInstance().sessionId != sessionId) {
                                    CommonConfig.getInstance().sessionId = sessionId
                                    avatar=sessionId
                                    // This load uses CircleCrop, while initData loads the same URL
                                    // with a 100dp override.
                                    icon?.let { ImageLoader2.with(it).load(ImageUrlModel(sessionId)).transform(CircleCrop()).placeholder(R.drawable.default_icon_round).error(R.drawable.default_icon_round).into(it) }
                                }
                            }
                        }
                        t.data?.nickname?.let {
                            CommonConfig.getInstance().guestName = it
                            name?.run {
                                text = CommonConfig.getInstance().guestName
                            }
                        }
                        // Gender is stored but the list is not rebuilt here; the female row
                        // changes on the next initDataAndList call.
                        t.data?.gender?.let {
                            if (it != CommonConfig.getInstance().gender) {
                                CommonConfig.getInstance().gender = it
                            }
                        }

                    }

                    // Request errors are ignored, so the header keeps its cached values.
                    override fun onError(e: Throwable) {
                       
                    }

                    override fun onComplete() {
                      
                    }

                })


    }

    /**
     * initData redraws from cached config before loadData fetches fresh values, so server changes
     * to the name appear at once and list-affecting changes appear on the next rebuild.
     */
    override fun onResume() {
        super.onResume()
        ToastUtils.postDebugToast("onResume")
        initData()
        loadData()
    }

    override fun showError() {
    }

    @Subscribe(tags = [(Tag("OPEN_LIVE_ACTIVITY"))], thread = EventThread.MAIN_THREAD)
    fun openLiveActivity(from: String) {
        toLive()
    }

    /**
     * This handler and the UPDATE_VIP, UPDATE_BACK_PACK_ENTRANCE, fwvs and
     * ADMIN_NOTIFY_UDID_CHANGE handlers all ignore their payload and rebuild the list on the main
     * thread.
     */
    @Subscribe(tags = [(Tag("REFRESH_PROFILE_ADAPTER"))], thread = EventThread.MAIN_THREAD)
    fun refreshClocking(arg: String) {
        initDataAndList()
    }

    fun toLive() {
        val intent = Intent(context, LiveActivity::class.java)
        intent.putExtra("data", MatchDataFactory.createMatchData())

        startActivity(intent)
    }

    @Subscribe(tags = [(Tag("UPDATE_VIP"))], thread = EventThread.MAIN_THREAD)
    fun updateVIPSubscriptionStatus(from: String?) {
        initDataAndList()
    }
    @Subscribe(tags = [(Tag("UPDATE_BACK_PACK_ENTRANCE"))], thread = EventThread.MAIN_THREAD)
    fun updateBackpackEntrance(filter: Boolean?) {
        initDataAndList()
    }

    @Subscribe(tags = [(Tag("fwvs"))], thread = EventThread.MAIN_THREAD)
    fun updateReward(filter: Boolean?) {
       initDataAndList()
    }

    @Subscribe(tags = [(Tag("UPDATE_LKME_UNREAD"))], thread = EventThread.MAIN_THREAD)
    /**
     * An empty string is ignored. Otherwise num is parsed as an integer, and only a positive count
     * rebinds all rows so the who-like-me badge re-reads VideoCallNotifier.
     */
    fun updateUnread(num:String) {
        if(num.isEmpty()){
            return
        }
        if(Integer.parseInt(num)>0){
           profile_list?.adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(tags = [(Tag("ADMIN_NOTIFY_UDID_CHANGE"))], thread = EventThread.MAIN_THREAD)
    fun updateAdminShow(msg:String?) {
       initDataAndList()

    }
    private fun toAddCoin(){
        SensorsLogReporter.setCurrentFunction(LogValues.addCoinValue)
        SensorsLogReporter.setCurrentPage(LogValues.addCoinPageValue)
        startActivity(Intent(context, AddActivity::class.java))
    }
    /**
     * Opens the user's own detail page with device IDs, avatar URL, name and type "real", after
     * setting the log page context.
     */
    private fun toUserProfile(){
        val bundle = Bundle()
        bundle.putString(AuthorFragment.ARG_DEVICE_ID, UdidUtils.udid)
        bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, DeviceId.getDeviceId())
        bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, CommonConfig.getInstance().sessionId)
        bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, CommonConfig.getInstance().guestName)
        bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, "real")
        SensorsLogReporter.setCurrentFunction(LogValues.profileValue)
        SensorsLogReporter.setCurrentPage(LogValues.addCoinValue)
        SensorsLogReporter.setPreviousPageAlt(LogValues.profileValue)
        SensorsLogReporter.setPreviousPage(LogValues.profileValue)
        SensorsLogReporter.setTriggerPage(LogValues.addCoinValue)
        val intent = Intent(context, AuthorDetailActivity::class.java).apply { putExtras(bundle) }
        // Started through the host activity with request code 1111, so the activity rather than
        // this fragment receives the result.
        activity?.startActivityForResult(intent,1111)
    }

    /**
     * Binds each ProfileItemBean to an item_profile_setting row and dispatches clicks by
     * item.type.
     */
    inner class ProfileAdapter(val profileList:ArrayList<ProfileItemBean>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var countDown: CountDownTimer?=null
        var checked:Boolean = false
        var isSwitch:Boolean = false
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ProfileViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_profile_setting, parent, false
                    )
            )
        }

        override fun getItemCount(): Int {
            return profileList.size
        }

        /**
         * Visibility is set explicitly for every type in each when block, because recycled holders
         * keep the state from the previous row.
         */
        override fun onBindViewHolder(parent: RecyclerView.ViewHolder, position: Int) {
            val holder = parent as ProfileViewHolder
            val item = profileList[position]
            holder.desc.text = item.desc
            holder.title.text = item.title
            holder.icon.setImageResource(item.icon)

            when (item.type) {
                ProfileItemBean.whoLikeMeType -> {
                    holder.icons.visibility = View.VISIBLE
                    // The count text is written only when the count is positive.
                    val likeMeCount=VideoCallNotifier.getLikeMeCount()
                    if(likeMeCount>0){
                        holder.num.text="${likeMeCount}"
                    }
                }
                else -> {
                    holder.icons.visibility = View.GONE
                }
            }
            // The seven-days hint shows when VIP is enabled; the video hint shows while isExpired
            // is false.
            when(item.type) {
                ProfileItemBean.sevenDaysType->{
                    if(CommonConfig.getInstance().isVipEnabled()) {
                        holder.icon_hint.visibility = View.VISIBLE
                    }else{
                        holder.icon_hint.visibility = View.GONE
                    }
                }
                ProfileItemBean.videoType->{
                    if(CommonConfig.getInstance().isExpired()) {
                        holder.icon_hint.visibility = View.GONE
                    }else{
                        holder.icon_hint.visibility = View.VISIBLE
                    }
                }
                else->{
                    holder.icon_hint.visibility = View.GONE
                }
            }
            // Privacy rows hide the description because initDataAndList gives them an empty one.
            when(item.type) {
                ProfileItemBean.privacyType->{
                    holder.desc.visibility=View.GONE
                }
                else->{
                    holder.desc.visibility=View.VISIBLE
                }
            }

            // The listener is reassigned on every bind and captures this row's item.
            ViewClickUtils.setOnClick(holder.itemView) {
                when (item.type) {
                    ProfileItemBean.assistantType->{
                        // Requests the admin chat over RxBus; the feedback row posts the same tag
                        // when a room ID exists.
                        RxBus.get().post("SHOW_ADMIN_CHAT_DETILA", "")
                    }
                    ProfileItemBean.sevenDaysType->{
                        val intent = Intent(context, SevenDaysTaskActivity::class.java)
                        startActivity(intent)
                        SensorsLogReporter.reportClickEvent(PageNames.profile,
                            null,
                            ClickTargets.empty,
                            SensorsLogConst.ClickElement.ICON.name,
                            SensorsLogConst.ClickAction.REDIRECT.name,
                            SensorsLogSender.Events.click_7days_task)

                    }

                    ProfileItemBean.backpackType->{
                        SensorsLogReporter.setLastRoute(LogValues.backpackRouteValue)
                        SensorsLogReporter.setLastPage(LogValues.backpackPageValue)
                        val intent = Intent(activity, AllBackPackActivity::class.java)
                        intent.putExtra("ACTIVITYTYPE", PropMessages.BackPack)
                        startActivity(intent)
                        val jsonData = JSONObject()
                        try{
                            jsonData.put(LogKeys.getElementKey(),"ICON")
                            jsonData.put(LogKeys.getActionKey(),"REDIRECT")
                            jsonData.put(LogKeys.getPageKey(), SensorsLogReporter.getLastRoute())
                            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_backpack, jsonData)
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    // Asks for the who-like-me message list over RxBus, then logs the click; a
                    // JSON failure is only printed.
                    ProfileItemBean.whoLikeMeType -> {
                        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.getWhoLikeMeList())

                        try {
                            val props  = JSONObject().apply {
                                put(LogKeys.getNameKey(),"who_like_me")
                                put(LogKeys.getElementKey(), "BUTTON")
                                put(LogKeys.getActionKey(), "REDIRECT")
                                put("page_url", "Account")
                            }
                            UiLogHandler.getInstance().postClick(props)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    // Both outcomes of the desc check open the coin page through toAddCoin,
                    // followed by a gold_vip click log.
                    ProfileItemBean.goldVipType -> {
                       if (item.desc == "9.9 per month to get VIP") {
                           toAddCoin()
                       } else {
                           toAddCoin()
                       }
                       val jsonObject = JSONObject()
                        try {
                        jsonObject.put(LogKeys.getNameKey(), "gold_vip")
                        jsonObject.put(LogKeys.getElementKey(), "BUTTON")
                        jsonObject.put(LogKeys.getActionKey(), "OPEN")
                        jsonObject.put("page_url", "Account")
                        UiLogHandler.getInstance().postClick(jsonObject)
                            }catch (e:Exception){
                            e.printStackTrace()
                        }

                    }
                    // Opens the country picker and logs a settings click.
                    ProfileItemBean.countryType -> {
                        showCountryChoose()
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put(LogKeys.getNameKey(), "settings")
                            jsonObject.put(LogKeys.getElementKey(), "BUTTON")
                            jsonObject.put(LogKeys.getActionKey(), "OPEN")
                            jsonObject.put("page_url", "Account")
                            UiLogHandler.getInstance().postClick(jsonObject)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    ProfileItemBean.privacyType -> {
                        val intent = Intent(activity, PrivacySettingActivity::class.java)
                        startActivity(intent)

                    }
                    ProfileItemBean.feedbackType -> {
                        // Feedback needs isFirstPay. Others go to the login screen. Without a
                        // zegoRoomId it opens the official account's chat; with one it asks for the admin chat
                        // over RxBus.
                        if (CommonConfig.getInstance().isFirstPay) {
                            activity?.let {
                                SensorsLogReporter.setCurrentFunction(LogValues.feedbackValue)
                                SensorsLogReporter.setCurrentPage(LogValues.feedbackPageValue)
                                SensorsLogReporter.setPreviousPageAlt(LogValues.profileValue)
                                SensorsLogReporter.setPreviousPage(LogValues.feedbackValue)
                                SensorsLogReporter.setTriggerPage(LogValues.feedbackPageValue)
                                if(CommonConfig.getInstance().zegoRoomId.isNullOrEmpty()) {
                                    Navigator.openOfficialChat(it)
                                }else{
                                    RxBus.get().post("SHOW_ADMIN_CHAT_DETILA", "")
                                }
                            }
                            val jsonObject = JSONObject()
                            try {
                             jsonObject.put(LogKeys.getNameKey(), "feedback")
                             jsonObject.put(LogKeys.getElementKey(), "BUTTON")
                             jsonObject.put(LogKeys.getActionKey(), "OPEN")
                             jsonObject.put("page_url", "Account")
                             UiLogHandler.getInstance().postClick(jsonObject)
                              }catch (e:java.lang.Exception){
                               e.printStackTrace()
                                  }

                            }else {
                                val intent = Intent(activity, SelectLoginActivity::class.java)
                                startActivity(intent)
                            }
                    }
                    ProfileItemBean.noneType -> {}
                    ProfileItemBean.femaleType -> {
                        // context is cast to Activity and the click is dropped if that activity is
                        // finishing or destroyed, before any popup is created.
                        val popup = context as Activity
                        if(popup.isFinishing||popup.isDestroyed){
                            return@setOnClick
                        }
                        var prePopup: QMUIPopup? = null

                        // Until popupKey is stored as true, the start popup is shown, and its
                        // second callback opens GirlEnterActivity. After that, the end popup is
                        // shown with empty callbacks. Either popup is anchored on rootView.
                        if (!SpUtils.getInstances().getBoolean(ConfigKeys.popupKey, false)) {
                            prePopup = context?.let { c ->
                                com.example.other.call2.PopupFactory.createStartPopup(c, {
                                },{
                                    val intent = Intent(c, GirlEnterActivity::class.java)
                                    startActivity(intent)
                                })
                            }

                            rootView?.let {
                                if(prePopup!=null) { prePopup.show(it) }
                            }
                        }
                        else {
                            prePopup = context?.let { c ->
                                com.example.other.call2.PopupFactory.createEndPopup(c,{
                                },{

                                })
                            }

                            rootView?.let {
                                if(prePopup!=null) { prePopup.show(it) }
                            }
                        }

                    }
                    ProfileItemBean.loginType -> {
                        val intent = Intent(activity, SelectLoginActivity::class.java)
                        startActivity(intent)
                    }
                    // Unexpired users go to checkSignIn. Expired users go to checkSignIn if
                    // isFirstPay is true, otherwise to the login screen.
                    ProfileItemBean.videoType ->{
                        if(CommonConfig.getInstance().isExpired()){
                            if (CommonConfig.getInstance().isFirstPay) {
                            activity?.let { it1 -> ViewUtils.checkSignIn(it1)
                            }
                        } else {
                            val intent = Intent(activity, SelectLoginActivity::class.java)
                            startActivity(intent)
                        }
                        }else{
                            activity?.let { it1 -> ViewUtils.checkSignIn(it1)
                            }
                        }
                    }

                }
            }
        }

        /**
         * Cancels the timer if one is set and clears it; calling it again or with no timer does
         * nothing.
         */
        fun stopCountDown(){
            when(countDown){
                null->{}
                else->{
                    countDown?.cancel()
                    countDown=null
                }
            }
        }

        /**
         * Formats a millisecond value as a time of day in GMT. For example, if the adapted pattern
         * stays HH:mm:ss, 3661000 gives "01:01:01".
         */
        private fun getTime(timestamp:Long):String{
            val pattern = TimeFormatter.adaptFormatForLayout("HH:mm:ss")
            val df = SimpleDateFormat(pattern)
            df.timeZone = TimeZone.getTimeZone("GMT+00:00")
            return df.format(timestamp)
        }
    }

    /**
     * Looks up every row view once per holder so binding does not repeat findViewById.
     */
    class ProfileViewHolder(itemView:View) :RecyclerView.ViewHolder(itemView){
        val icon:ImageView
        val icon1:ImageView
        val icon2:ImageView
        val icon3:ImageView
        val title:TextView
        val desc:TextView
        val num:TextView
        val icons:View
        val icon_hint:View
        val right_arrow:View

        init {
            icon = itemView.findViewById(R.id.icon)
            icon1 = itemView.findViewById(R.id.v1)
            icon2 = itemView.findViewById(R.id.v2)
            icon3 = itemView.findViewById(R.id.v3)
            title = itemView.findViewById(R.id.title)
            desc = itemView.findViewById(R.id.desc)
            num = itemView.findViewById(R.id.num)
            icons = itemView.findViewById(R.id.v_icons)
            icon_hint = itemView.findViewById(R.id.icon_hint)
            right_arrow = itemView.findViewById(R.id.right_arrow)
        }
    }


    /**
     * Attaches the banner only while the tab is visible and ads are available.
     */
    override fun onFragmentVisibleChangeNew(isVisibleToUser: Boolean) {
        super.onFragmentVisibleChangeNew(isVisibleToUser)
        if (AdManager.isAdsAvailable()) {
            // Hiding the tab clears AdManager's layout and listener so a later ad load does not
            // write into this hidden view.
            if(!isVisibleToUser){
                AdManager.setLayout(null)
                AdManager.setAdListener(null)
            }else if(AdManager.hasLoadedBanners()){
                // 広告が有効な場合のみ、ViewStubをインフレート
                if (banner_ad?.parent != null) {
                    // The parent check lets the ViewStub inflate only once, since it leaves its
                    // parent after inflating.
                    banner_ad?.inflate()
                }
                AdManager.showBanner(banner_ad_container)
            }else{
                // With no banner loaded yet, a listener inflates and shows the banner once the ad
                // is ready.
                AdManager.setAdListener(object : AdManager.OnAdReadyListener {
                    override fun onAdReady() {
                        if (banner_ad?.parent != null) {
                            banner_ad?.inflate()
                        }
                        AdManager.showBanner(banner_ad_container)
                    }
                })

            }
        }

    }

    /**
     * Stops the current adapter's countdown; the cast is null-safe when the list or adapter is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        (profile_list?.adapter as? ProfileAdapter)?.stopCountDown()
    }
}
