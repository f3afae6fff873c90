/*
 * Shows one user's profile, fetched from the API by the device id in the fragment arguments, and
 * lets the profile's owner add a picture or video to it. Loading starts in initData, which stores
 * the response in userDetail and binds it section by section in refreshShow. An RxBus
 * UPDATE_EDIT_PROFILE event and every successful server upload run initData again. Picked media
 * goes from fetchMedia through the Matisse picker to onActivityResult. Pictures then pass through
 * decodeAndUploadImg and uploadToAliYun, and videos through uploadVideo, transcodeVideoAndNext and
 * uploadToAliYunWithImg, both ending in uploadToServer, with the loading dialog shown on pick and
 * hidden at the end or in error callbacks. CommonConfig.instance is process-wide state shared with
 * other code: giftIds is refilled from the hobby tags, and flagMap entries keyed by file path are
 * set false when a video job starts and stop the upload when true.
 */
package com.example.other.author

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.popup.PopupDialogs
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.sysavan.aliyunuploadsdk.UploadFileUtils
import com.sysavan.aliyunuploadsdk.UploadManager
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.CoverHelper
import com.example.config.DensityUtils
import com.example.config.DeviceId
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.MediaFileHelper
import com.example.config.StatusBarUtils
import com.example.config.ToastUtils
import com.example.config.UriPathUtil
import com.example.config.ViewClickUtils
import com.example.config.ViewUtils
import com.example.config.stats.ApiManager
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.DeviceInfoKeys
import com.example.config.model.Girl
import com.example.config.model.HistoryRankItem
import com.example.config.model.RealUser
import com.example.config.model.TagList
import com.example.config.model.Video
import com.example.config.model.gift.GiftInfo
import com.example.config.net.api.Api
import com.example.config.view.DividerItemDecoration
import com.example.config.view.SpaceItemDecoration
import com.example.other.R
import com.example.other.play.PlayUserVideoActivity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Profile screen fragment; its page name is fixed to "author", and the companion factories create
 * it with an arguments Bundle that initData reads the device id from.
 */
class UserFragment : BasePayFragment(){
    /**
     * Last profile returned by the userDetail API, null until the first response arrives;
     * refreshShow reads nearly every section from it and also writes historyRankList back into it.
     */
    var userDetail: RealUser? = null

    /**
     * Set false in onCreate and true in onDestroyView; refreshShow checks it before inflating the
     * moments ViewStub.
     */
    private var hasDestroy = false
    /**
     * Re-read from the arguments on every initData call and also put into the Bundle posted to
     * open the moments screen.
     */
    var userDeviceId: String? = null
    private var index = 0

    /**
     * View produced by inflating the moments_list_vs ViewStub. It stays null until the first
     * non-empty moment list arrives; because a ViewStub can be inflated only once, later refreshes
     * only toggle its visibility.
     */
    var momentsLayout: View? = null

    /**
     * Backing list of the UserHobbyTagAdapter; refreshShow clears and refills it on each call, and
     * appends a trailing "add" entry when the profile belongs to this device.
     */
    var hobbyTagData: ArrayList<TagList> = ArrayList()

    /**
     * Created lazily by showLoading and reused for every later show and hide.
     */
    var loading: Dialog? = null


    /**
     * Backing list of UserProfileVideoAdapter, cleared and refilled by showVideo on each refresh.
     */
    val data= ArrayList<Video>()

    /**
     * Request code handed to Matisse.forResult and matched again in onActivityResult to recognise
     * the picker's result.
     */
    val RESULT_PICK_MEDIA = 33332

    /**
     * The getter always returns "author", and the setter discards any assigned value.
     */
    override var PAGE: String
        get() = "author"
        set(value) {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset here so that a fragment object reused after onDestroyView may inflate the moments
        // stub again.
        hasDestroy = false
    }

    /**
     * The layout is inflated only while rootView is null, so a view kept from an earlier call is
     * returned as is. initData runs on every call, so each view creation starts a fresh profile
     * request.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user, container, false)
        }
        initData()
        return rootView
    }

    override fun onDestroyView() {
        // Set before super so that a profile response arriving after this point skips the ViewStub
        // inflation in refreshShow.
        hasDestroy = true
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            // The gap_line1 spacer gets the status bar's height, pushing the content below the
            // status bar.
            requireView().findViewById<View>(R.id.gap_line1).layoutParams.height=StatusBarUtils.getActivityStatusBarHeight(it)
        }

        initView()
    }

    private var mHits = LongArray(10)
    /**
     * Prepares the parts that do not depend on data. info1 stays hidden until refreshShow has a
     * profile, and private_list gets only a horizontal layout manager here, because showVideo sets
     * its adapter later.
     */
    fun initView() {
        requireView().findViewById<ConstraintLayout>(R.id.info1)?.visibility=View.GONE

        requireView().findViewById<RecyclerView>(R.id.private_list)?.layoutManager= LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Nested scrolling is turned off so the horizontal list does not take vertical scroll
        // gestures from an outer scrolling container.
        requireView().findViewById<RecyclerView>(R.id.private_list)?.isNestedScrollingEnabled=false
        requireView().findViewById<RecyclerView>(R.id.private_list)?.isFocusable=false

    }

    /**
     * Binds the whole profile from userDetail into the view. It is called from the initData
     * success callback, may run many times for one view and sets fresh adapters on each run. It
     * needs a created view, because every lookup goes through requireView.
     */
    fun refreshShow(){
        requireView().findViewById<ConstraintLayout>(R.id.info1)?.visibility=View.VISIBLE

        // The edit icon appears only when the profile's udid equals this device's id; tapping it
        // posts EDIT_PROFILE_JUMP on RxBus for another subscriber to handle.
        if (userDetail?.udid == DeviceId.getDeviceId()) {
            requireView().findViewById<ImageView>(R.id.edit_iv)?.visibility=View.VISIBLE
            requireView().findViewById<ImageView>(R.id.edit_iv)?.let {
                ViewClickUtils.click(it) {
                    RxBus.get().post("EDIT_PROFILE_JUMP","")
                }
            }

        } else {
            requireView().findViewById<ImageView>(R.id.edit_iv)?.visibility=View.GONE
        }

        // An empty or null moment list hides the layout only if it was inflated before; otherwise
        // momentsLayout is still null and nothing happens.
        if (userDetail?.momentList.isNullOrEmpty()) {
            momentsLayout?.visibility = View.GONE
        }else {
            // First non-empty list: inflate the stub once, unless onDestroyView has already run.
            // Later lists reach the else branch and only show the layout again, keeping the
            // adapter built from the first list.
            if (momentsLayout == null && !hasDestroy) {
                momentsLayout = requireView().findViewById<ViewStub>(R.id.moments_list_vs)?.inflate()
                momentsLayout?.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.moments_list)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                requireView().findViewById<RecyclerView>(R.id.moments_list)?.isNestedScrollingEnabled = false
                requireView().findViewById<RecyclerView>(R.id.moments_list)?.isFocusable = false

                requireView().findViewById<RecyclerView>(R.id.moments_list)?.adapter = AuthorMomentsAdapter(userDetail?.momentList!!,object : AuthorMomentsAdapter.OnMomentClickListener{
                    override fun onMomentClick() {
                        val bundle = Bundle()
                        bundle.putString(DeviceInfoKeys.deviceId, userDeviceId)
                        bundle.putString(DeviceInfoKeys.type, "user")
                        RxBus.get().post("START_MOMENTS_ACTIVITY", bundle)
                    }
                })

                // Tapping a single moment and tapping the whole layout both post the same
                // START_MOMENTS_ACTIVITY Bundle, carrying the device id and the type "user".
                momentsLayout?.let {
                    ViewClickUtils.click(it) {
                        val bundle = Bundle()
                        bundle.putString(DeviceInfoKeys.deviceId, userDeviceId)
                        bundle.putString(DeviceInfoKeys.type, "user")
                        RxBus.get().post("START_MOMENTS_ACTIVITY", bundle)
                    }
                }
            } else {
                momentsLayout?.visibility = View.VISIBLE
            }
        }

        requireView().findViewById<ImageView>(R.id.back)?.let {
            ViewClickUtils.click(it) {
                // The back arrow finishes the hosting activity, not just this fragment.
                activity?.finish()
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.user_name)?.text = userDetail?.nickname

        // Only the exact string "female" selects the female icon; any other value, including null,
        // shows the male icon.
        if (userDetail?.gender == "female") {
            requireView().findViewById<ImageView>(R.id.gender_iv)?.setImageResource(R.drawable.profile_icon_female)
        } else {
            requireView().findViewById<ImageView>(R.id.gender_iv)?.setImageResource(R.drawable.profile_icon_male)
        }


        requireView().findViewById<AppCompatTextView>(R.id.age)?.text = "${userDetail?.age}"

        // default_icon serves as both the placeholder while loading and the image shown when
        // loading fails.
        ImageLoader2.with(this)
            .load(ImageUrlModel(userDetail?.avatar))
            .placeholder(R.drawable.default_icon)
            .error(R.drawable.default_icon)
            .into(requireView().findViewById<ImageView>(R.id.thumb))

        userDetail?.charming


        requireView().findViewById<TextView>(R.id.charm_num)?.text = userDetail?.charmingLevel
        requireView().findViewById<AppCompatTextView>(R.id.location)?.text = userDetail?.country


        // Ranked girls section. It is hidden when the list is null or empty, otherwise shown with
        // up to three avatars.
        if (userDetail?.loveGirlList.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.cp_rank_cl)?.visibility = View.GONE
        }else {
            val rankViewRoot = requireView().findViewById<ViewStub>(R.id.rank_vs)
            // ViewStub.inflate removes the stub from its parent, so once inflated the lookup
            // returns null and this check skips a second inflate, which would throw.
            if (rankViewRoot?.parent != null) {
                requireView().findViewById<ViewStub>(R.id.rank_vs)?.inflate()
            }

            requireView().findViewById<ConstraintLayout>(R.id.cp_rank_cl)?.let {
                ViewClickUtils.click(it) {
                    // The tap posts CLOSE_GIRL_RANK_JUMP with the profile id turned into a string.
                    RxBus.get().post("CLOSE_GIRL_RANK_JUMP","${userDetail?.id}")
                }
            }

            requireView().findViewById<ConstraintLayout>(R.id.cp_rank_cl)?.visibility = View.VISIBLE

            // The list size picks the slots: size 1 fills slot 1 and hides slots 2 and 3, size 2
            // hides only slot 3, and three or more fill all three slots. With five entries,
            // indices 0 to 2 are shown and the rest are ignored.
            if (userDetail?.loveGirlList?.size == 1) {
                shwoLoveGirlAvatar(requireView().findViewById<ImageView>(R.id.rank1_girl_iv), userDetail?.loveGirlList?.get(0))
                requireView().findViewById<FrameLayout>(R.id.rank2_fl)?.visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.rank3_fl)?.visibility = View.GONE
            } else if (userDetail?.loveGirlList?.size == 2) {
                shwoLoveGirlAvatar(requireView().findViewById<ImageView>(R.id.rank1_girl_iv), userDetail?.loveGirlList?.get(0))
                shwoLoveGirlAvatar(requireView().findViewById<ImageView>(R.id.rank2_girl_iv), userDetail?.loveGirlList?.get(1))
                requireView().findViewById<FrameLayout>(R.id.rank3_fl)?.visibility = View.GONE
            } else {
                shwoLoveGirlAvatar(requireView().findViewById<ImageView>(R.id.rank1_girl_iv), userDetail?.loveGirlList?.get(0))
                shwoLoveGirlAvatar(requireView().findViewById<ImageView>(R.id.rank2_girl_iv), userDetail?.loveGirlList?.get(1))
                shwoLoveGirlAvatar(requireView().findViewById<ImageView>(R.id.rank3_girl_iv), userDetail?.loveGirlList?.get(2))
            }
        }


        // historyRankList is rebuilt from historyRankMap on every refresh. Each map entry becomes
        // one HistoryRankItem holding the entry's key and its value converted with toInt, in the
        // map's iteration order. A null map leaves the new list empty, which hides the achievement
        // section below.
        userDetail?.historyRankList = ArrayList()
        userDetail?.historyRankMap?.entries?.forEach {
            val historyRankItem = HistoryRankItem(it.key, it.value.toInt())
            userDetail?.historyRankList?.add(historyRankItem)
        }



        // The label list is shown in a horizontal list through UserInfoRankAdapter; a null or
        // empty list hides both the icon and the list.
        if (userDetail?.labelList.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.user_rank_iv)?.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.user_rank_rc)?.visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.user_rank_iv)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.user_rank_rc)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.user_rank_rc)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.user_rank_rc)?.adapter = UserInfoRankAdapter(
                R.layout.item_user_rank,
                userDetail?.labelList
            )
        }


        if (userDetail?.historyRankList.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.achievement_title)?.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.achievement_rc)?.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.achievement_title)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.achievement_rc)?.visibility = View.VISIBLE

            // Achievements are laid out in a three-column grid with 5 dp spacing converted to
            // pixels for the current density.
            requireView().findViewById<RecyclerView>(R.id.achievement_rc)?.layoutManager = GridLayoutManager(context, 3)
            requireView().findViewById<RecyclerView>(R.id.achievement_rc)?.addItemDecoration(SpaceItemDecoration(DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f)))

            requireView().findViewById<RecyclerView>(R.id.achievement_rc)?.isNestedScrollingEnabled = false

            val userInfoAchievementAdapter = UserInfoAchievementAdapter(R.layout.item_user_achievement, userDetail?.historyRankList)
            requireView().findViewById<RecyclerView>(R.id.achievement_rc)?.adapter = userInfoAchievementAdapter


            // Each tap opens a tip popup anchored to the tapped item's view; nothing appears when
            // the fragment has no context.
            userInfoAchievementAdapter.setOnItemClickListener { _, view, position ->
                if (position < 0) {
                    return@setOnItemClickListener
                }

                val item: HistoryRankItem = userInfoAchievementAdapter.data?.get(position) as HistoryRankItem

                var desc = ""
                var title = ""
                // A value of zero or less shows the generic title and the zero-value text.
                // Otherwise the item's name is the title, and the description is the name, a
                // space, then achievement_desc_pop formatted with the value. For example, value 3
                // fills the format argument with "3".
                if (item.value <= 0) {
                    title = resources.getString(R.string.achievement_title_pop)
                    desc = resources.getString(R.string.achievement_zero_desc_pop)
                } else {
                    title = item.name ?: ""
                    desc = item.name +" "+ resources.getString(R.string.achievement_desc_pop, item.value.toString())
                }


                val popView = context?.let {
                    PopupDialogs.createTipPopup(
                        it,
                        desc,
                        {},
                        {},
                        true,
                        false,
                        title
                    )
                }

                popView?.show(view)
            }
        }



        // Everything below runs only when a profile is present.
        userDetail?.let {bean->
            if (bean.showTagList.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_label)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.user_tag_rv)?.visibility = View.GONE
            }else {
                requireView().findViewById<RecyclerView>(R.id.user_tag_rv)?.let {
                    requireView().findViewById<TextView>(R.id.tv_label)?.visibility = View.VISIBLE
                    it.visibility = View.VISIBLE
                    val flexboxLayoutManager = FlexboxLayoutManager(context)
                    flexboxLayoutManager.flexDirection = FlexDirection.ROW
                    flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
                    it.isNestedScrollingEnabled = false
                    it.isFocusable = false
                    it.layoutManager = flexboxLayoutManager
                    val authorTagNumAdapter = AuthorTagNumAdapter(R.layout.adapter_item_user_tag_num,bean.showTagList)
                    authorTagNumAdapter.showNum = true
                    it.adapter = authorTagNumAdapter
                }
            }

            // hobbyTagData and the process-wide CommonConfig giftIds are both cleared and then
            // refilled from hobbyList. A hobby tag with a null tagId is stored as -1, so giftIds
            // always holds exactly one entry per hobby tag.
            hobbyTagData.clear()
            CommonConfig.instance.giftIds.clear()
            if (!bean.hobbyList.isNullOrEmpty()) {
                hobbyTagData.addAll(bean.hobbyList!!)
                bean.hobbyList?.forEach {
                    CommonConfig.instance.giftIds.add(it.tagId ?: -1)
                }
            }

            // Video binding runs here, before the "add" hobby tag is appended, and uses the same
            // ownership check.
            showVideo(bean.resourceList)

            // On the owner's profile a placeholder TagList with id -1 and the name "add" is
            // appended to the list. On other profiles the customize label is hidden when there are
            // no hobby tags, and left unchanged on the owner's profile.
            if (bean.udid == DeviceId.getDeviceId()) {
                val addData = TagList(-1, null ,"add", null)
                hobbyTagData.add(addData)
            }else {
                if (hobbyTagData.size == 0) {
                    requireView().findViewById<TextView>(R.id.tv_customize_label).visibility = View.GONE
                }else {
                    requireView().findViewById<TextView>(R.id.tv_customize_label).visibility = View.VISIBLE
                }
            }

            // The hobby list is made visible on every refresh, even when it holds no tags for
            // another user.
            requireView().findViewById<RecyclerView>(R.id.user_tag_customize_rv)?.let {
                it.visibility = View.VISIBLE
                val flexboxLayoutManager = FlexboxLayoutManager(context)
                flexboxLayoutManager.flexDirection = FlexDirection.ROW
                flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
                it.isNestedScrollingEnabled = false
                it.isFocusable = false
                it.layoutManager = flexboxLayoutManager
                val tagAdapter = UserHobbyTagAdapter(hobbyTagData, object : UserHobbyTagAdapter.OnHobbyTagListener {
                    override fun onAddTagClick() {
                        // The bottom sheet goes on childFragmentManager, tying its lifetime to
                        // this fragment rather than to the activity.
                        val userTagBottomSheetDialogFragment = UserTagBottomSheetDialogFragment.newInstance()
                        userTagBottomSheetDialogFragment.show(childFragmentManager, "UserTagBottomSheetDialogFragment")
                    }
                })
                it.adapter = tagAdapter
            }

            // Gifts are listed horizontally through AuthorGiftAdapter; the click callback is
            // empty, so tapping a gift does nothing here.
            if (bean.requiteGiftList.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.gift_label)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.gift_rv)?.visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.gift_label)?.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.gift_rv)?.visibility = View.VISIBLE

                requireView().findViewById<RecyclerView>(R.id.gift_rv)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                requireView().findViewById<RecyclerView>(R.id.gift_rv)?.adapter = AuthorGiftAdapter(
                    bean.requiteGiftList!!,
                    object : AuthorGiftAdapter.OnGiftClickListener {
                        override fun onGiftClick(gift: GiftInfo.GiftInfoBean.GiftInfoListBean) {}
                    },
                    false
                )
                requireView().findViewById<RecyclerView>(R.id.gift_rv)?.addItemDecoration(
                    DividerItemDecoration(
                        context,
                        LinearLayoutManager.HORIZONTAL
                    )
                )
            }
        }
    }

    /**
     * RxBus subscriber for the UPDATE_EDIT_PROFILE tag, delivered on the main thread; the payload
     * is ignored and the profile is simply reloaded. Events arrive only while this object is
     * registered with RxBus.
     */
    @Subscribe(tags = [Tag("UPDATE_EDIT_PROFILE")],thread = EventThread.MAIN_THREAD)
    fun UpdateUserProfile(arg: String) {
        Logger.logError("UserFragment", "UpdateUserProfile")
        initData()
    }

    /**
     * The device id comes from the arguments under AuthorFragment.ARG_DEVICE_ID and defaults to "".
     * With null arguments no request is made. The result is bound on the main thread through
     * refreshShow. Errors and completion are ignored, and the subscription goes into
     * compositeDisposable.
     */
    fun initData(){
        userDeviceId = arguments?.getString(AuthorFragment.ARG_DEVICE_ID, "")

        userDeviceId?.let {
            ApiManager.api.userDetail(it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    userDetail = it

                    refreshShow()
                }, {

                }, {

                }, {
                    // The fourth callback receives the Disposable at subscription time, so the
                    // request can be disposed together with the other subscriptions in
                    // compositeDisposable.
                    compositeDisposable?.add(it)
                })
        }


    }

    override fun showError() {

    }

    /**
     * The dialog is built once with context!!, which throws if the fragment is not attached; after
     * that every call shows the same dialog again.
     */
    fun showLoading(){
        if(loading == null) {
            loading = ViewUtils.createLoadingDialog(context!!, "", true)
        }
        loading?.show()
    }


    /**
     * Compresses a picked image and hands it on to the upload step. A missing file ends the flow
     * at once with a toast and the dialog hidden. Failures reported through the listener and
     * exceptions thrown while starting Luban both hide the dialog and toast the message.
     */
    fun decodeAndUploadImg(realPath: String) {
        if (!File(realPath).exists()) {
            hideLoading()
            ToastUtils.postToast("File doesn't exit")
            return
        }
        val dstPathDir = UploadFileUtils.getOutputDir(ActivityTracker.appContext) + File.separator
        try {
            // Luban writes its output into the upload output directory. ignoreBy(100) leaves files
            // below 100 KB uncompressed, and the filter excludes empty paths and GIFs, checked
            // case-insensitively, so "a.GIF" becomes "a.gif" and is skipped.
            Luban.with(context)
                    .load(realPath)
                    .ignoreBy(100)
                    .setTargetDir(dstPathDir)
                    .filter { input: String? -> !TextUtils.isEmpty(input) && !input!!.lowercase().endsWith(".gif") }
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {
                            ToastUtils.postDebugToast("start transcode")
                        }

                        override fun onSuccess(file: File?) {
                            Logger.log("transcode2:", "" + file?.absolutePath)
                            // The compressed file, or the original when compression was skipped,
                            // goes to the storage upload; a null file is passed as an empty path.
                            uploadToAliYun(file?.path ?: "")
                        }

                        override fun onError(e: Throwable?) {
                            hideLoading()
                            ToastUtils.postToast("transcode img failed:" + e?.localizedMessage)
                        }
                    }).launch()
        } catch (e: Throwable) {
            hideLoading()
            ToastUtils.postToast("transcode img failed:" + e.localizedMessage)
        }
    }

    /**
     * Video and cover are uploaded on separate callbacks that may finish in either order. The
     * flags videoUploaded and coverUploaded record which one has finished, and whichever arrives
     * second calls uploadToServer with both URLs. The server record is created only once both uploads have
     * succeeded. Type 2 is sent as "video".
     */
    fun uploadToAliYunWithImg(realPath: String,coverUrl: String,uri: String,width: Int, height: Int, duration: Long) {
        // These locals are captured by the callback object, so both upload callbacks read and
        // write the same four values.
        var videoUploaded = false
        var coverUploaded = false
        var vUrl = ""
        var tUrl = ""
        UploadManager.getInstance().uploadVideoWithCover(realPath, coverUrl, object : UploadManager.UploadCallback {
            override fun onUploadSucceed(url: String?) {
                Logger.log("upload", "onUploadVideoSucceed" + url)
                videoUploaded = true
                vUrl = url?:""
                if (coverUploaded) {
                    uploadToServer(2, tUrl, vUrl, width, height, duration)
                }
            }

            override fun onUploadFailed(err: String?) {
                // When flagMap holds true for this path, the failure is dropped without hiding the
                // dialog or showing a toast; a false or missing entry reports it.
                if(CommonConfig.instance.flagMap[realPath] == true){
                    return
                }

                hideLoading()
                ToastUtils.postToast("Save failed")
                Logger.log("upload", "onUploadFailed:" + err)
            }

            override fun onCoverUploadSucceed(url: String?) {
                Logger.log("upload", "onUploadVideoSucceed" + url)
                coverUploaded = true
                tUrl = url?:""
                if (videoUploaded) {
                    uploadToServer(2, url!!, vUrl, width, height, duration)
                }
            }

            override fun onProgress(current: Long, total: Long) {
                // Long division, so the logged value stays 0 until current reaches total; for
                // example, 500 of 1000 logs 0.
                Logger.log("upload", "progress" + current / total)
            }
        })
    }

    /**
     * Uploads a compressed image to storage and then registers it with the server.
     * UploadManager.init is called before every image upload. On success the returned URL goes to
     * uploadToServer as type 1, with an empty thumbnail URL and zero width, height and duration.
     */
    private fun uploadToAliYun(realPath: String) {
        UploadManager.getInstance().init()

        UploadManager.getInstance().uploadImage("", realPath, object : UploadManager.UploadCallback {
            override fun onUploadSucceed(url: String?) {
                uploadToServer(1, "", url!!, 0, 0, 0)
            }

            override fun onUploadFailed(err: String?) {
                hideLoading()
                ToastUtils.postToast("set icon failed " + err)
            }

            override fun onCoverUploadSucceed(url: String?) {
            }

            override fun onProgress(current: Long, total: Long) {
            }
        })
    }

    /**
     * Registers an uploaded resource with the backend. Type 2 is sent as "video" and any other
     * value as "picture". The API receives the video or image URL before the thumbnail URL, and
     * the duration is narrowed to Int. Success reloads the profile so the new item appears, then
     * hides the dialog; failure only hides the dialog.
     */
    fun uploadToServer(type: Int, tUrl: String, vUrl: String, width: Int, height: Int, duration: Long) {
        val api: Api = ApiManager.api
        api.uploadResource(if (type == 2) "video" else "picture", vUrl, tUrl,duration.toInt(), width, height)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                initData()
                hideLoading()
            }, {
                hideLoading()
            })
    }

    /**
     * Re-encodes a video with FFmpeg and reports progress, errors and completion to subs. An empty
     * path returns at once without calling subs. Otherwise the flagMap entry for the source path
     * is reset to false before the command is built.
     */
    fun transcodeVideoAndNext(videoPath: String, transcodeVideoPath: String, subs: RxFFmpegSubscriber) {
        if(videoPath.length == 0){
            return
        }

        CommonConfig.instance.flagMap[videoPath] = false

        val commandList = RxFFmpegCommandList()

        // H.264 at CRF 30 with the veryfast preset, faststart so playback can begin before the
        // whole file arrives, 480 pixels wide with the height kept in proportion and rounded to an
        // even number, 25 fps, and stereo AAC at 44100 Hz. For example, a 1920x1080 input becomes
        // 480x270.
        commandList.append("-i")
        commandList.append(videoPath)
        commandList.append("-c:v")
        commandList.append("libx264")
        commandList.append("-crf")
        commandList.append("30")
        commandList.append("-preset")
        commandList.append("veryfast")
        commandList.append("-c:a")
        commandList.append("copy")
        commandList.append("-movflags")
        commandList.append("+faststart")
        commandList.append("-vf")
        commandList.append("scale=480:-2")
        commandList.append("-r")
        commandList.append("25")
        commandList.append("-acodec")
        commandList.append("aac")
        commandList.append("-ac")
        commandList.append("2")
        commandList.append("-aq")
        commandList.append("1")
        commandList.append("-ar")
        commandList.append("44100")
        commandList.append(transcodeVideoPath)
        val cmds = commandList.build()
        try {
            // The command runs asynchronously and reports to subs; an exception thrown while
            // starting it is only printed, and subs is not notified.
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmds).subscribe(subs)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Video pipeline: read metadata and the first frame, save and compress that frame as the
     * cover, transcode the video, then upload both. A missing file ends at once with a toast. The
     * flagMap entry for the source path is reset before work starts, and the whole chain is posted
     * through MainThreads.
     */
    private fun uploadVideo(realPath: String,uri: String) {
        val file = File(realPath)
        if (!file.exists()) {
            hideLoading()
            ToastUtils.postToast("File doesn't exit")
            return
        }

        CommonConfig.instance.flagMap[realPath] = false

        MainThreads.post {
            val retriever = MediaMetadataRetriever()
            var bitmap: Bitmap? = null

            var coverUrl = ""
            var width = ""
            var height = ""
            var duration: Long = 0
            // Any failure while reading metadata is swallowed, leaving the defaults of empty width
            // and height, duration 0 and no bitmap. Duration comes back in milliseconds and is
            // divided by 1000, so "15300" becomes 15 seconds.
            try {
                retriever.setDataSource(realPath)
                bitmap = retriever.getFrameAtTime()

                width = "" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                height = "" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong() / 1000
                Logger.log("video_info", "$width,$height,$duration")
            } catch (ex: Throwable) {
            }

            if (bitmap != null) {
                // The saved frame's path becomes coverUrl and is compressed into the cover
                // directory. The transcoded video goes to the output directory under a name made
                // of the current time in milliseconds followed by _transcode.mp4.
                CoverHelper.saveBitmap(bitmap, { thumb, time ->
                    coverUrl = thumb
                    val coverFileDir = UploadFileUtils.getCoverDir(ActivityTracker.appContext) + File.separator
                    val dstPathDir = UploadFileUtils.getOutputDir(ActivityTracker.appContext) + File.separator
                    val transcodePath = dstPathDir+""+System.currentTimeMillis()+"_transcode.mp4"
                    Luban.with(context)
                            .load(coverUrl)
                            .ignoreBy(100)
                            .setTargetDir(coverFileDir)
                            .filter { input: String? -> !TextUtils.isEmpty(input) && !input!!.lowercase().endsWith(".gif") }
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {
                                    ToastUtils.postDebugToast("start transcode")
                                }

                                override fun onSuccess(file: File?) {
                                    Logger.log("transcode2:", "" + file?.absolutePath)
                                    // With the cover compressed, the video is transcoded, and on
                                    // finish the transcoded file is uploaded with the compressed
                                    // cover.
                                    transcodeVideoAndNext(realPath, transcodePath,object : RxFFmpegSubscriber() {
                                        override fun onError(message: String?) {
                                            hideLoading()
                                            Logger.log("TAG_FFMPEG", "onError$message")
                                            ToastUtils.postToast(message ?:"error")
                                        }

                                        override fun onProgress(progress: Int, progressTime: Long) {
                                            Logger.log("TAG_FFMPEG", "progress$progress")
                                        }

                                        override fun onCancel() {
                                            Logger.log("TAG_FFMPEG", "onCancel")
                                        }


                                        override fun onFinish() {
                                            // A true flagMap entry for the source path stops the
                                            // chain here, before any upload starts.
                                            if(CommonConfig.instance.flagMap[realPath] == true){
                                                return
                                            }

                                            uploadToAliYunWithImg(transcodePath, file?.path!!,uri,width.toInt(), height.toInt(), duration)
                                        }
                                    })
                                }


                                // A cover compression failure is reported by toast, but the chain
                                // goes on and still transcodes and uploads the video.
                                override fun onError(e: Throwable?) {
                                    e?.localizedMessage?.let { Logger.log("transcod2:", it) }
                                    ToastUtils.postToast("transcode img failed:" + e?.localizedMessage)

                                    // the compressed cover is unavailable, so the video file itself is passed as cover
                                    transcodeVideoAndNext(realPath, transcodePath,object : RxFFmpegSubscriber() {
                                        override fun onError(message: String?) {
                                            Logger.log("TAG_FFMPEG", "onError$message")
                                            ToastUtils.postToast(message ?:"error")
                                            hideLoading()
                                        }

                                        override fun onProgress(progress: Int, progressTime: Long) {
                                            Logger.log("TAG_FFMPEG", "progress$progress")
                                        }

                                        override fun onCancel() {
                                            Logger.log("TAG_FFMPEG", "onCancel")
                                        }


                                        override fun onFinish() {
                                            if(CommonConfig.instance.flagMap[realPath] == true){
                                                return
                                            }

                                            uploadToAliYunWithImg(transcodePath, file.path,uri,width.toInt(), height.toInt(), duration)
                                        }
                                    })

                                }
                            }).launch()
                },{
                    // This second callback handles a failure to save the cover bitmap.
                    hideLoading()
                    ToastUtils.postToast("get cover failed:" + it)
                })
            } else {
                // No frame could be extracted, so the chain ends here with the dialog hidden.
                hideLoading()
                ToastUtils.postToast("get cover failed")
            }
        }
    }

    /**
     * Returns the first avatar's URL, or an empty string when the list is null or empty or that
     * first URL is null.
     */
    fun getAvatarUrl(girl: Girl): String {
        if ((girl.avatarList?.size ?: 0) > 0) {
            return girl.avatarList?.get(0)?.url ?: ""
        }

        return ""
    }

    /**
     * Overwrites the girl's avatar field with the first entry of her avatarList, which writes an
     * empty string when that list is empty. It then loads the result into the view with a circle
     * crop and girl4 as both placeholder and error image; a null view skips loading.
     */
    fun shwoLoveGirlAvatar(view: ImageView?,ba: Girl?) {
        ba?.let {
            it.avatar = getAvatarUrl(it)
        }

        view?.let {
            ImageLoader2.with(this)
                    .load(ImageUrlModel(ba?.avatar))
                    .placeholder(R.drawable.girl4)
                    .error(R.drawable.girl4)
                    .transform(CircleCrop())
                    .into(it)
        }
    }

    /**
     * RxPermissions emits a single boolean that is true only when all four permissions are
     * granted. Only then does Matisse open, allowing any media type, one item, unrestricted
     * orientation and thumbnails scaled to 0.85, and it returns under RESULT_PICK_MEDIA.
     */
    private fun fetchMedia() {
        val rxPermissions: RxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe { granted ->
                    if (granted) {
                        Matisse.from(this)
                                .choose(MimeType.ofAll())
                                .countable(true)
                                .maxSelectable(1)
                                .restrictOrientation(-1)
                                .thumbnailScale(0.85f)
                                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                                .forResult(RESULT_PICK_MEDIA)
                    } else {
                        ToastUtils.postToast("We need Storage permission")
                    }
                }
    }

    /**
     * Rebuilds the video list and sets a fresh adapter each time. A null or empty list leaves data
     * empty.
     */
    private fun showVideo(videoList: List<Video>?) {
        data.clear()
        if (videoList.isNullOrEmpty()) {
        } else {
            data.addAll(videoList)
        }


        // The owner gets a placeholder Video whose only set field is "add"; the adapter's open
        // callback then starts fetchMedia. For other users the list layout is hidden when there
        // are no videos.
        if (userDetail?.udid == DeviceId.getDeviceId()) {
            val video = Video(null,null,null,null,null,null,null,null,null,null,null,"add",null,null,null,null)
            data.add(video)
        }else {
            if (data.size == 0) {
                requireView().findViewById<ConstraintLayout>(R.id.list_layout).visibility = View.GONE
            }else {
                requireView().findViewById<ConstraintLayout>(R.id.list_layout).visibility = View.VISIBLE
            }

        }

        requireView().findViewById<RecyclerView>(R.id.private_list)?.let {
            it.adapter = UserProfileVideoAdapter(data,object : UserProfileVideoAdapter.VideoActionListener {
                override fun open() {
                    fetchMedia()
                }

                override fun onVideoSelected(video: Video) {
                    // The selected Video travels to PlayUserVideoActivity as the extra under the
                    // key "data".
                    val intent = Intent(context, PlayUserVideoActivity::class.java)
                    intent.putExtra("data", video)
                    startActivity(intent)
                }

            })
        }
    }

    /**
     * Handles the picker result. It acts only on RESULT_OK with data and the picker's request
     * code, and shows the loading dialog before resolving the file path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == RESULT_PICK_MEDIA) {
                val result: List<Uri> = Matisse.obtainResult(data)
                showLoading()
                try {
                    var realPath: String?
                    if (result[0].toString().contains("images/media")) { //img
                        realPath = UriPathUtil.getPath(requireContext(), result[0])
                        context?.let {
                            // The path from UriPathUtil is replaced by the asynchronously resolved
                            // one. An empty result toasts and stops, and the failure callback
                            // hides the dialog.
                            MediaFileHelper.getPathFromUriAsync(it, result[0], {
                                if (it.isNullOrEmpty()) {
                                    ToastUtils.postToast("Problem with file path")
                                    return@getPathFromUriAsync
                                }
                                realPath = it
                                decodeAndUploadImg(it)
                            } , {
                                hideLoading()
                            })
                        }

                    } else {
                        realPath = UriPathUtil.getPath(requireContext(), result[0])
                        context?.let {
                            MediaFileHelper.getPathFromUriAsync(it, result[0], {
                                if (it.isNullOrEmpty()) {
                                    ToastUtils.postToast("Problem with file path")
                                    return@getPathFromUriAsync
                                }
                                realPath = it
                                uploadVideo(realPath!!,result[0].toString())
                            } , {
                                hideLoading()
                            })
                        }
                    }
                } catch (e: Throwable) {
                    hideLoading()
                    ToastUtils.postToast("Wrong data, please try another pic/video")

                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Does nothing when the dialog was never created.
     */
    fun hideLoading(){
        loading?.dismiss()
    }

    companion object {
        private val TAG = "UserFragment"
        private val pageUrl = "author"
        fun createWithArgs(args: Bundle?): UserFragment {
            val account = UserFragment()
            account.arguments = args
            return account
        }

        fun createEmpty(): UserFragment {
            return createWithArgs(Bundle())
        }

        @JvmStatic
        fun newInstance(): UserFragment {
            return createEmpty()
        }

        @JvmStatic
        fun newInstance(args: Bundle?): UserFragment {
            return createWithArgs(args)
        }
    }
}
