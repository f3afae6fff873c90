/*
 * Shows one item from the fragment arguments either as a looping full-screen video or as a
 * zoomable cover image, and logs playback when paused. onCreate reads the arguments and builds the
 * presenter. onViewCreated then switches the layout's views by type and, for video, configures and
 * starts the player inside a posted runnable. For pictures, loadCover tries the cover urls in
 * order; each load failure makes CoverRetryCallback advance coverUrlIndex and call loadCover again
 * after 100 ms, until the list runs out.
 */
package com.example.other.newplay.play

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.example.cache.NoLoadVideo
import com.example.cache.SampleCoverVideo
import com.example.config.ImageLoadListener
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.click
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.model.Video
import com.example.config.model.VideoCallListItem
import com.example.other.R
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.github.chrisbanes.photoview.PhotoView
import com.hwangjr.rxbus.RxBus
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import org.json.JSONObject

class PlayFragment : BaseJavisFragment(), PlayView {

	companion object {

		/**
		 * The first two are the bundle keys for the type string and the serialized Video; the last
		 * two are the type values compared in initData, initView and playVideo.
		 */
		private const val ARG_TYPE = "param1"
		private const val ARG_DATA = "param2"
		private const val ARG_TYPE_VIDEO = "type_video"
		private const val ARG_TYPE_IMAGE = "ARG_TYPE_IMAGE"

		@JvmStatic
		fun newInstance(data: Bundle?): PlayFragment {
			val fragment = PlayFragment()
			// The caller's bundle becomes the arguments unchanged, so it must already hold both
			// keys; initData casts them without null checks and throws during onCreate if either
			// is missing.
			fragment.arguments = data
			return fragment
		}
	}

	/**
	 * Adds nothing to ImageLoadListener; time, url and callback are forwarded unchanged.
	 */
	internal class CoverLoadListener(
		time: Long,
		url: String,
		callback: ImageLoadListener.Callback
	) : ImageLoadListener(time, url, callback)

	internal class CoverRetryCallback(
		private val fragment: PlayFragment,
		private val coverList: ArrayList<String>,
		private val time: Long
	) : ImageLoadListener.Callback {

		private fun reloadCover(
			fragment: PlayFragment,
			coverList: ArrayList<String>,
			time: Long
		) {
			// A retry that fires after the view is gone is dropped, because loadCover calls
			// requireView, which would throw.
			if (fragment.view == null) return
			fragment.loadCover(coverList, time)
		}

		// Tries the next cover url after a short delay
		override fun onFailure() {
			// The index advances before the delay, so the retry picks the next url. With three
			// urls, failures at 0, 1 and 2 leave it at 3, and loadCover then returns without
			// loading.
			fragment.coverUrlIndex++
			ThreadUtils.postDelayed(
				Runnable {
					reloadCover(
						fragment,
						coverList,
						time
					)
				}, 100
			)
		}

	}

	var rootView: View? = null

	var argType: String = ARG_TYPE_VIDEO
	var argData: VideoCallListItem? = null
	var video: Video? = null

	/**
	 * Position in the cover list being tried; it is only ever incremented and is never reset, even
	 * when loadCover gets a new list.
	 */
	var coverUrlIndex: Int = 0
	override lateinit var presenter: PlayPresenter

	private fun initData() {
		argType = arguments?.get(ARG_TYPE) as String
		// A Video whose type is "picture" is shown as an image even when the caller asked for
		// video.
		if (argType == ARG_TYPE_VIDEO) {
			video = arguments?.get(ARG_DATA) as Video
			argType = if (video?.type == "picture") ARG_TYPE_IMAGE else ARG_TYPE_VIDEO
		} else {
			// Any other type string is kept as given; initView only handles the two known types,
			// and playVideo acts only on video.
			video = arguments?.get(ARG_DATA) as Video
		}
	}

	fun loadCover(
		coverUrlList: ArrayList<String>?,
		time: Long
	) {
		// Both early returns end the retry chain: an empty list, or every url already tried.
		if (coverUrlList.isNullOrEmpty()) {
			return
		}
		if (coverUrlList.size <= coverUrlIndex) {
			return
		}
		val imgUrl = coverUrlList[coverUrlIndex]
		// Each attempt builds a fresh listener and retry callback bound to this list and time,
		// then loads into the PhotoView with a cross-fade, falling back to the error drawable.
		ImageLoader2.with(requireView().findViewById<ImageView>(R.id.icon))
			.load(ImageUrlModel(imgUrl))
			.error(R.drawable.error)
			.listener(
				CoverLoadListener(
					time,
					imgUrl,
					CoverRetryCallback(this, coverUrlList, time)
				)
			)
			.transition(DrawableTransitionOptions.withCrossFade())
			.into(requireView().findViewById<PhotoView>(R.id.photo))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		presenter = PlayPresenterImpl(HomeRepository.getInstance(), this)
		// Runs here so argType and video are set before onViewCreated reads them.
		initData()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// The first inflated view is reused when the view is recreated, so the layout is inflated
		// once per instance, but onViewCreated still re-runs initView and playVideo.
		rootView = if (rootView == null) {
			inflater.inflate(R.layout.fragment_on_phone, container, false)
		} else {
			rootView
		}
		return rootView
	}

	override fun onDestroy() {
		super.onDestroy()
		// Posts an empty string under the "SWIPE_CARD2_REPLAY" tag to RxBus subscribers each time
		// this fragment is destroyed.
		RxBus.get().post("SWIPE_CARD2_REPLAY", "")
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Visibility is switched before playback so the player view is shown when its setup runs.
		initView()
		playVideo()
	}

	/**
	 * One builder per fragment; each playVideo call reapplies its settings onto the same instance.
	 */
	private var gsyVideoOptionBuilder: GSYVideoOptionBuilder? =
		GSYVideoOptionBuilder()

	private fun playVideo() {
		// The global player show type is set for every item, including pictures.
		GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
		if (argType == ARG_TYPE_VIDEO) {
			val videoUrl = video?.playUrlList
			if (videoUrl == null || videoUrl.isEmpty()) {
				ToastUtils.postToast("Wrong play url, please try again.")
				return
			}
			// Only the first url is played; any others are ignored.
			val needPlayUrl = videoUrl[0]
			// The setup runs later on a posted runnable and calls requireView, so it needs the
			// view still attached at that point.
			ThreadUtils.post {

				gsyVideoOptionBuilder?.setIsTouchWiget(false)
					?.setUrl(needPlayUrl)
					?.setCacheWithPlay(true)
					?.setRotateViewAuto(false)
					?.setLockLand(false)
					?.setPlayTag("test")
					?.setShowFullAnimation(false)
					?.setNeedShowWifiTip(false)
					?.setNeedLockFull(false)
					?.setLooping(true)
					?.setThumbPlay(true)
					?.setReleaseWhenLossAudio(true)
					?.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
						Logger.d("progress", "${progress},sec${secProgress},position:${currentPosition},duration:${duration}")
						// The label shows secProgress, not currentPosition.
						requireView().findViewById<TextView>(R.id.time)?.text = "$secProgress"

					}
					?.build(requireView().findViewById<SampleCoverVideo>(R.id.player_2))

				requireView().findViewById<SampleCoverVideo>(R.id.player_2).setLink(video?.link)
				// The back button only pauses the video; it does not leave the page.
				requireView().findViewById<SampleCoverVideo>(R.id.player_2).backButton.click {
					requireView().findViewById<SampleCoverVideo>(R.id.player_2).onVideoPause()
				}

				requireView().findViewById<SampleCoverVideo>(R.id.player_2)

					.setVideoAllCallBack(object : GSYSampleCallBack() {
						override fun onPlayError(url: String?, vararg objects: Any?) {
							super.onPlayError(url, *objects)
						}
					})
				//开启自动播放
				requireView().findViewById<SampleCoverVideo>(R.id.player_2).startPlayLogic()

			}


		}
	}

	private fun finishPage() {
		// SHOW_RATE is posted only while the stored flag is false, and the flag is set right
		// after, so later calls skip it.
		val hasRate = SpUtils.getInstances().getBoolean("hasRate", false)
		if (!hasRate) {
			RxBus.get().post("SHOW_RATE", "s")
			SpUtils.getInstances().putBoolean("hasRate", true)
		}
		try {
			// findNavController throws when no NavController is found for this fragment; that case
			// is ignored.
			findNavController().navigateUp()
		} catch (e: Exception) {

		}
	}

	override fun onPause() {
		try {
			// Pauses the shared GSYVideoManager player; any error here is ignored so logging and
			// super.onPause still run.
			if (GSYVideoManager.instance().isPlaying) {
				GSYVideoManager.instance().pause()
			}
		} catch (e: Throwable) {
		}

		logPlayTask()
		super.onPause()
	}

	var hasLeft = false
	private fun naviagteToAuthor(authorData: Girl) {
		hasLeft = true
		requireView().findViewById<NoLoadVideo>(R.id.player)?.onVideoPause()
		try {
			//logger
			val ujson = JSONObject()
			ujson.put(LogKeys.clickElement(), "AVATOR")
			ujson.put(LogKeys.clickAction(), "REDIRECT")
			ujson.put("page_url", "calling")
			ujson.put("author_name", argData?.girlInfo?.nickname)
			ujson.put("video_id", argData?.videoId)
			ujson.put("tag_name", argData?.videoId)
			UiLogHandler.getInstance().postClick(ujson)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		val data = Bundle()
		data.putSerializable(AuthorFragment.ARG_DATA, authorData)
		// A blank authorId falls back to udid, so ARG_AUTHOR_ID is always filled.
		if (!authorData.authorId.isNullOrBlank()) {
			data.putString(AuthorFragment.ARG_AUTHOR_ID, authorData.authorId)
		} else {
			data.putString(AuthorFragment.ARG_AUTHOR_ID, authorData.udid)
		}
		data.putString(AuthorFragment.ARG_AUTHOR_UDID, authorData.udid)
		// A blank type is sent as "mock".
		if (!authorData.type.isNullOrBlank()) {
			data.putString(AuthorFragment.ARG_AUTHOR_TYPE, authorData.type)
		} else {
			data.putString(AuthorFragment.ARG_AUTHOR_TYPE, "mock")
		}
		// The page state is set before startActivity so the next page reads it.
		SensorsLogReporter.setCurrentFunction(LogValues.getFromPage())
		SensorsLogReporter.setCurrentPage(LogValues.getToPage())
		SensorsLogReporter.setPreviousPageAlt(LogValues.getFromPage())
		SensorsLogReporter.setPreviousPage(LogValues.getFromPage())
		SensorsLogReporter.setTriggerPage(LogValues.getToPage())
		val intent = Intent(context, AuthorDetailActivity::class.java)
		intent.putExtras(data)
		startActivity(intent)
	}

	fun initView() {
		if (argType == ARG_TYPE_VIDEO) {
			requireView().findViewById<Group>(R.id.on_phone_group).visibility =
				View.GONE
			requireView().findViewById<SampleCoverVideo>(R.id.player_2).visibility =
				View.VISIBLE
		} else if (argType == ARG_TYPE_IMAGE) {
			requireView().findViewById<Group>(R.id.on_phone_group).visibility =
				View.GONE
			requireView().findViewById<SampleCoverVideo>(R.id.player_2).visibility =
				View.GONE
			requireView().findViewById<PhotoView>(R.id.photo).visibility =
				View.VISIBLE
			// A missing cover list becomes empty, so loadCover returns at once; a missing id gives
			// time 0.
			val list = video?.coverList ?: arrayListOf<String>()
			val time = video?.id?.toLong() ?: 0L
			loadCover(list, time)
		}
	}

	/**
	 * -1 means there is nothing to report. logPlayTask returns early on it and resets it after a
	 * successful post, so each recorded duration is sent at most once.
	 */
	var currentTime = -1
	var currentProgress: Int = -1
	fun logPlayTask() {
		if (currentTime == -1) return
		try {
			//logger
			val ujson = JSONObject()
			ujson.put("duration_time", currentTime)
			ujson.put("video_id", argData?.videoId)
			ujson.put("author_name", argData?.girlInfo?.nickname)
			// Scales progress down by 100, for example 45 becomes 0.45.
			ujson.put("progress", currentProgress / 100.0)
			ujson.put("page_url", "calling")
			ujson.put(LogKeys.authorId(), argData?.girlInfo?.authorId)
			ujson.put(LogKeys.authorId(), argData?.girlInfo?.locale)
			UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.PLAYER_NEW, ujson)
			// Reached only if building and posting succeed; otherwise currentTime keeps its value
			// for the next pause.
			currentTime = -1
		} catch (e: Exception) {
		}
	}
}
