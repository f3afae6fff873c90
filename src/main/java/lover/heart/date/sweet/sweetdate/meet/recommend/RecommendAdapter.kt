/*
 * Binds a list of Girl records into a recommendation grid, picking one of four layouts per row by
 * view type: a native ad slot, a profile card, an empty row, or an image banner. Profile cards
 * read global flags from CommonConfig to choose icons and prices, and to decide whether the avatar
 * is shown plainly or behind a blurred cover. One SVGA border animation is decoded from assets
 * into videoItem and shared by every card whose recNewCg flag is set. convert starts it after the
 * first decode, and the attach and detach callbacks restart or stop it as cards scroll. The list
 * can be grown with addData, pruned with removeById or swapped wholesale with replace.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.cache.IconUrlCache
import com.example.config.ActivityTracker
import com.example.config.AdManager
import com.example.config.CommonConfig
import com.example.config.CountryHelper
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.LinkClickUtils
import com.example.config.Logger
import com.example.config.config.HomeTabKeys
import com.example.config.config.ZeroToThreeCodes
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.BannerModel
import com.example.config.model.Girl
import com.example.config.onSingleClick
import com.example.config.view.RoundImageView
import com.openmediation.sdk.nativead.NativeAdView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.vdate.match.like.uu.R
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.loader.ImageLoaderInterface

import jp.wasabeef.glide.transformations.BlurTransformation

import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.utils.SystemUtil

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

/**
 * type decides how profile cards show avatars in convert (NEW and POPULAR depend on trial or
 * expiry state, others always show the plain avatar) and whether impressions are logged on attach
 * (HOT only).
 */
class RecommendAdapter(
	layoutResId: Int, data: MutableList<Girl>? = null, var type: RecommendBaseFragment.FragmentType
) : BaseDelegateMultiAdapter<Girl, BaseViewHolder>(data) {
	private val TAG = "RecommendAdapter"

	/**
	 * Resolved once on first access from the application context and then reused to size every
	 * card in convert.
	 */
	val screenWidth: Int by lazy {
		SystemUtil.getScreenWidth(ActivityTracker.appContext)
	}

	// svga加载
	var videoItem: SVGAVideoEntity? = null

	/**
	 * Only the appended range is notified, so rows already on screen are not rebound. For example,
	 * with 10 items and 5 new ones this calls notifyItemRangeInserted(10, 5). An empty list
	 * returns before any change or notify.
	 */
	fun addData(newData: ArrayList<Girl>) {
		if (newData.isEmpty()) {
			return
		}
		val itemCount = data.size
		data.addAll(newData)
		notifyItemRangeInserted(itemCount, newData.size)
	}

	/**
	 * Logs only when remote config explicitly sets printGirlCardShow to true; a null config counts
	 * as off. The JSON records event type "author_card", module "meet", the tab name and the
	 * locale, with a null locale sent as an empty string. Any exception while building or posting
	 * is caught and printed, so a logging failure never interrupts attach handling.
	 */
	fun itemShowLog(authorId: String, tabName: String, locale: String?) {
		val enable: Boolean = CommonConfig.instance.configData?.printGirlCardShow == true
		if (!enable) {
			return
		}
		Logger.e(RecommendAdapter::class.java.simpleName, "itemShowLog authorId:$authorId")
		val from = "meet"
		val jsonObject = JSONObject()
		try {
			val logKeys = LogKeys.instance
			jsonObject.put(logKeys.eventTypeKey, "author_card")
			jsonObject.put(logKeys.authorId(), authorId)
			jsonObject.put(logKeys.moduleKey(), from)
			jsonObject.put(logKeys.tabName, tabName)
			jsonObject.put(logKeys.extraKey(), locale ?: "")
			UiLogHandler.instance.postCardShow(jsonObject)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	override fun convert(holder: BaseViewHolder, item: Girl) {
		// 加载对应的view
		when (holder.itemViewType) {
			// The slot is cleared first so a recycled row never shows a stale ad. The native view
			// comes from the shared AdManager.nativeAdViews list at mediaIndex. A View can have
			// only one parent, so it is detached from its previous container (cast to
			// RelativeLayout) before being added here.
			ZeroToThreeCodes.three -> {
				val rlAd = holder.getView<RelativeLayout>(R.id.rl_load_ad)
				rlAd.removeAllViews()
				item.mediaIndex?.let {
					val nativeWidgetRender: NativeAdView = AdManager.nativeAdViews[it.toInt()]
					if (nativeWidgetRender.parent != null) {
						(nativeWidgetRender.parent as RelativeLayout).removeAllViews()
					}
					rlAd.addView(nativeWidgetRender, RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT
						)
					)
				}
			}

			ZeroToThreeCodes.zero -> {
				// 设置item宽高
				val itemWidth = (screenWidth - DensityUtils.dp2px(22f)) / 2
				val itemHeight = (itemWidth * 1.3).toInt()
				holder.getView<ConstraintLayout>(R.id.root_view).apply {
					layoutParams.width = itemWidth
					layoutParams.height = itemHeight
				}
				// 按钮图标及点击
				val likeImageView = holder.getView<ImageView>(R.id.iv_like)
				// When maxPageSize is set, the coins icon is forced regardless of showFree.
				if (CommonConfig.instance.maxPageSize) {
					likeImageView.setImageResource(R.drawable.ic_no_expired_coins)
				} else {
					if (item.showFree) {
						likeImageView.setImageResource(R.drawable.ic_new_free_text)
					} else {
						likeImageView.setImageResource(R.drawable.ic_no_expired_coins)
					}
				}

				// The position is read when the click happens rather than at bind time, so it
				// stays correct after rows are inserted or removed above.
				likeImageView.onSingleClick {
					setOnItemChildClick(likeImageView, holder.adapterPosition)
				}

				//昵称
				holder.setText(R.id.tv_nike_name, item.nickname)
				// 描述
				holder.setText(R.id.tv_country, item.description)
				// 年龄
				holder.setText(R.id.tv_age, item.age.toString())
				//coins per min
				val coinsPerMin = item.coinsPerMin ?: CommonConfig.instance.cancelGiftMinCoins
				//原来coins per min
				val oriCoinsPerMin = item.oriCoinsPerMin

				// A missing coinsPerMin falls back to cancelGiftMinCoins. The struck-out old price
				// appears only when the original is strictly higher: ori 120 and current 60 shows
				// 120 crossed out beside 60. Equal or missing originals hide those views, and
				// tv_old_coins then holds the current price.
				if (oriCoinsPerMin != null && oriCoinsPerMin > coinsPerMin) {
					holder.getView<View>(R.id.main_line).visibility = View.VISIBLE
					holder.getView<LinearLayout>(R.id.ll_old_coins).visibility = View.VISIBLE
					holder.setText(R.id.tv_old_coins, oriCoinsPerMin.toString())
					holder.setText(R.id.tv_new_coins, coinsPerMin.toString())
				} else {
					holder.getView<View>(R.id.main_line).visibility = View.GONE
					holder.getView<LinearLayout>(R.id.ll_old_coins).visibility = View.GONE
					holder.setText(R.id.tv_old_coins, coinsPerMin.toString())
				}

				// 国家！！！国旗
				val countryView = holder.getView<ImageView>(R.id.iv_country)
				// The flag lookup takes udid as its second key when authorId is blank, and
				// authorId otherwise; a null udid becomes an empty string.
				if (item.authorId.isNullOrBlank()) {
					ImageLoader2.with(App.instance).load(CountryHelper.getFlagResId(item.locale, item.udid ?: "")).into(countryView)
				} else {
					countryView.let {
						ImageLoader2.with(App.instance).load(CountryHelper.getFlagResId(item.locale, item.authorId ?: "")).into(countryView)
					}
				}
				val tagStarView = holder.getView<View>(R.id.tag_star)
				val tagLayout = holder.getView<ConstraintLayout>(R.id.tag_layout)
				// Tag views are reset to invisible first so a recycled card does not keep the
				// previous item's tag. They become visible only for a non-null label. The four
				// known labels get fixed icons, and any other label is shown as text beside a
				// generic icon.
				tagLayout.visibility = View.INVISIBLE
				val tagHotView = holder.getView<TextView>(R.id.tag_hot_num)
				tagHotView.visibility = View.INVISIBLE
				item.label?.let {
					tagLayout.visibility = View.VISIBLE
					// 一共五类
					if (it == HomeTabKeys.tabNew) {
						(tagStarView as ImageView).setImageResource(R.drawable.ic_new_tag)
					} else if (it == HomeTabKeys.tabHot) {
						(tagStarView as ImageView).setImageResource(R.drawable.ic_hot_tag)
					} else if (it == HomeTabKeys.tabStar) {
						(tagStarView as ImageView).setImageResource(R.drawable.ic_star_tag)
					} else if (it == HomeTabKeys.tabLucky) {
						(tagStarView as ImageView).setImageResource(R.drawable.ic_lucky_tag)
					} else {
						(tagStarView as ImageView).setImageResource(R.drawable.ic_star_tag_star)
						// 热度
						tagHotView.visibility = View.VISIBLE
						tagHotView.text = it
					}
				}

				// 通话状态
				val girlOnlineStatus = item.girlOnlineStatus
				// Only the exact strings "Living" and "Online" show the status badge, each with
				// its own icon and the status as text. Anything else, including null, hides the
				// badge.
				if (girlOnlineStatus == "Living") {
					holder.getView<LinearLayout>(R.id.ll_live).visibility = View.VISIBLE
					holder.setText(R.id.tv_live, item.girlOnlineStatus)
					holder.getView<AppCompatImageView>(R.id.iv_live).setImageResource(R.drawable.ic_live_icon)
				} else if (girlOnlineStatus == "Online") {
					holder.getView<LinearLayout>(R.id.ll_live).visibility = View.VISIBLE
					holder.setText(R.id.tv_live, item.girlOnlineStatus)
					holder.getView<AppCompatImageView>(R.id.iv_live).setImageResource(R.drawable.ic_online_img)
				} else {
					holder.getView<LinearLayout>(R.id.ll_live).visibility = View.GONE
				}

				// 头像边框
				val ivAvatar = holder.getView<RoundImageView>(R.id.iv_girl)
				// Both branches set color and width so recycled cards lose the red 1dp live border
				// when the item is not live.
				if (item.living) {
					ivAvatar.setBorderColor(Color.parseColor("#FF4444"))
					ivAvatar.setBorderWidth(AutoSizeUtils.dp2px(ActivityTracker.appContext, 1f))
				} else {
					ivAvatar.setBorderColor(Color.TRANSPARENT)
					ivAvatar.setBorderWidth(0)
				}
				when (this.type) {
					RecommendBaseFragment.FragmentType.NEW, RecommendBaseFragment.FragmentType.POPULAR -> {
						// Expired or trial users see the plain avatar with the chat icon and
						// blurred cover hidden. Everyone else gets the reverse: the plain-avatar
						// container is hidden and a clickable blurred cover and chat icon are
						// shown.
						if (CommonConfig.instance.isExpired || CommonConfig.instance.isTrial == true) {
							holder.getView<ConstraintLayout>(R.id.root_view_img_recommend)?.visibility = View.VISIBLE
							val girlAvatarView = holder.getView<RoundImageView>(R.id.iv_girl)
							val girlBgImg = holder.getView<ImageView>(R.id.hover_item_img_recommend)
							val girlChatImg = holder.getView<ImageView>(R.id.iv_safe_chat)
							girlAvatarView.visibility = View.VISIBLE
							val options = RequestOptions()
							options.placeholder(R.drawable.icon_recommend_lodaing).centerCrop()
							val transitionOptions = DrawableTransitionOptions.withCrossFade()
							// The cache is given the first avatar URL along with the author id and
							// the whole list, and uses a loading placeholder with a cross-fade.
							IconUrlCache.getInstance().loadAvatars(
								item.avatarList?.firstOrNull()?.url,
								item.authorId,
								item.avatarList,
								holder.getView<ImageView>(R.id.iv_girl),
								options,
								transitionOptions
							)
							girlChatImg?.visibility = View.GONE
							girlBgImg?.visibility = View.GONE

						} else {
							val girlChatImg = holder.getView<ImageView>(R.id.iv_safe_chat)
							girlChatImg?.let {
								girlChatImg.visibility = View.VISIBLE
								girlChatImg.onSingleClick {
									setOnItemChildClick(girlChatImg, holder.adapterPosition)
								}
							}

							holder.getView<ConstraintLayout>(R.id.root_view_img_recommend)?.visibility = View.GONE
							val girlBgImg = holder.getView<ImageView>(R.id.hover_item_img_recommend)
							girlBgImg?.let {
								girlBgImg.visibility = View.VISIBLE
								// The first avatar is center-cropped, then blurred (radius 25,
								// sampling 5). It is decoded at exactly the card size, and the
								// memory cache is bypassed for this request.
								ImageLoader2.with(ActivityTracker.appContext)
									.load(ImageUrlModel(item.avatarList?.firstOrNull()?.url))
									.placeholder(R.drawable.icon_recommend_lodaing)
									.error(R.drawable.icon_recommend_lodaing)
									.skipMemoryCache(true)
									.transform(
										CenterCrop(),
										BlurTransformation(25, 5)
									).override(itemWidth, itemHeight)
									.into(girlBgImg)
								girlBgImg.onSingleClick {
									setOnItemChildClick(girlBgImg, holder.adapterPosition)
								}
							}
						}
					}

					else -> {
						// For any type other than NEW and POPULAR, the plain avatar is always
						// shown and the cover and chat views are hidden, with no click handlers
						// attached.
						holder.getView<ConstraintLayout>(R.id.root_view_img_recommend)?.visibility = View.VISIBLE
						val girlAvatarView = holder.getView<RoundImageView>(R.id.iv_girl)
						val girlBgImg = holder.getView<ImageView>(R.id.hover_item_img_recommend)
						val girlChatImg = holder.getView<ImageView>(R.id.iv_safe_chat)
						girlAvatarView.visibility = View.VISIBLE
						val options = RequestOptions()
						options.placeholder(R.drawable.icon_recommend_lodaing).centerCrop()
						val transitionOptions = DrawableTransitionOptions.withCrossFade()
						IconUrlCache.getInstance().loadAvatars(
							item.avatarList?.firstOrNull()?.url,
							item.authorId,
							item.avatarList,
							holder.getView<ImageView>(R.id.iv_girl),
							options,
							transitionOptions
						)
						girlChatImg?.visibility = View.GONE
						girlBgImg?.visibility = View.GONE
					}
				}

				// The pay layout is hidden first and shown only when paidLive is true; a null
				// paidLive leaves it hidden.
				holder.setVisible(R.id.payLove_Layout, false)
				item.paidLive?.let {
					holder.setVisible(R.id.payLove_Layout, it)
				}
				// ---------------------- svga -------------------
				if (item.recNewCg == true) {
					// Decoding happens only while no entity is cached. Its callback stores the
					// result in videoItem and starts looping playback on the holder captured at
					// this bind. Once videoItem is set, this branch does nothing and playback is
					// started by onViewAttachedToWindow instead. A decode error leaves videoItem
					// null, so the next matching bind tries again.
					if (videoItem == null) {
						context?.let {
							val parser = SVGAParser(it)
							parser.decodeFromAssets("new_girl_border.svga", object : SVGAParser.ParseCompletion {
								override fun onComplete(videoItem2: SVGAVideoEntity) {
									videoItem = videoItem2
									val imageView = holder.getViewOrNull<SVGAImageView>(R.id.iv_show_svga)
									imageView?.let {
										imageView.visibility = View.VISIBLE
										// 无限循环
										imageView.loops = 0
										imageView.setVideoItem(videoItem2)
										imageView.stepToFrame(0, true)
									}
								}

								override fun onError() {
								}
							}, null)
						}

					}
				} else {
					// Cards without the flag stop and hide the animation, since a recycled view
					// may still be playing the border from an earlier item.
					val imageView = holder.getViewOrNull<SVGAImageView>(R.id.iv_show_svga)
					imageView?.let {
						imageView.visibility = View.GONE
						if (imageView.isAnimating) {
							imageView.stopAnimation()
						}
					}
				}
			}

			ZeroToThreeCodes.one -> {
				// do no thing
			}

			ZeroToThreeCodes.two -> {
				// The banner loads each entry of item.bannerList through BannerImageLoader. It
				// autoplays every 1800 ms with a circle indicator, and the page-change listener
				// ignores every event.
				holder.getView<Banner>(R.id.banner)?.apply {
					//设置bannner的图片资源
					this.setImageLoader(object : BannerImageLoader() {})

					//设置图片资源
					this.setImages(item.bannerList)

					setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
						override fun onPageScrolled(
							position: Int,
							positionOffset: Float,
							positionOffsetPixels: Int
						) {
						}

						override fun onPageSelected(position: Int) {
						}

						override fun onPageScrollStateChanged(state: Int) {

						}
					})
					// A tap opens the tapped banner's clickUrl with its title through
					// LinkClickUtils; a null bannerList makes the tap do nothing.
					setOnBannerListener { position ->
						item.bannerList?.get(position)?.let {
							LinkClickUtils.handleLink(it.title, it.clickUrl, true)
						}
					}
					this.isAutoPlay(true)
					this.setDelayTime(1800)
					this.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
					this.start()
				}
			}
		}
	}

	/**
	 * 进入窗口时恢复或停止 svga 播放
	 */
	override fun onViewAttachedToWindow(holder: BaseViewHolder) {
		super.onViewAttachedToWindow(holder)
		if (data == null) {
			return
		}
		// layoutPosition can be -1 or past the end during layout changes, so it is range-checked
		// before indexing data.
		if (holder.layoutPosition >= 0 && holder.layoutPosition < data.size) {
			val girl: Girl = data[holder.layoutPosition]
			// Impressions are logged only on the HOT tab and only for the first 30 positions (0 to
			// 29). The id is authorId, or udid when authorId is blank, and null becomes an empty
			// string.
			if ((holder.layoutPosition < 30) && type == RecommendBaseFragment.FragmentType.HOT) {
				itemShowLog((if (girl == null) "" else if (girl.authorId.isNullOrBlank()) girl.udid else girl.authorId) ?: "", "hot", girl.locale)
			}
			if (girl.recNewCg == true) {
				// Playback resumes only after convert has decoded videoItem and only on profile
				// cards. The early return when already animating avoids restarting the loop from
				// frame 0 each time a card reattaches.
				if (holder.itemViewType == ZeroToThreeCodes.zero && videoItem != null) {
					val imageView = holder.getViewOrNull<SVGAImageView>(R.id.iv_show_svga)
					imageView?.let {
						if (imageView.isAnimating) {
							// 如果已经在播放了
							return
						}
						imageView.visibility = View.VISIBLE
						imageView.loops = 0
						imageView.setVideoItem(videoItem)
						imageView.stepToFrame(0, true)
					}
				}
			} else if (holder.itemViewType == ZeroToThreeCodes.zero) {
				// Profile cards whose item lacks the flag are stopped and hidden, so a recycled
				// view never shows another item's border.
				val imageView = holder.getViewOrNull<SVGAImageView>(R.id.iv_show_svga)
				imageView?.let {
					if (imageView.isAnimating) {
						imageView.stopAnimation()
					}
					imageView.visibility = View.GONE
				}
			}
		}
	}

	/**
	 * 移出窗口时停止 svga 播放
	 */
	override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
		super.onViewDetachedFromWindow(holder)
		// Uses the same bounds check as attach. Only flagged profile cards are stopped and hidden,
		// which saves animation work while off screen.
		if ((holder.layoutPosition >= 0) && holder.layoutPosition < data.size) {
			if (data[holder.layoutPosition].recNewCg == true && holder.itemViewType == ZeroToThreeCodes.zero) {
				val imageView = holder.getViewOrNull<SVGAImageView>(R.id.iv_show_svga)
				imageView?.let {
					if (imageView.isAnimating) {
						imageView.stopAnimation()
					}
					imageView.visibility = View.GONE
				}
			}
		}
	}

	/**
	 * Returns the adapter's data property directly, so edits made through it are not followed by
	 * any notify call here.
	 */
	fun getAllData(): MutableList<Girl> {
		return data
	}

	/**
	 * Banner calls createImageView to inflate banner_item for each page, then displayImage with
	 * one element of bannerList. Each element is expected to be a BannerModel, and its imageUrl
	 * loads into the page's image view with a default banner placeholder.
	 */
	open class BannerImageLoader : ImageLoaderInterface<View> {
		private val TAG = "BannerImageLoader"
		override fun displayImage(context: Context, path: Any?, view: View) {
			val model: BannerModel = path as BannerModel
			ImageLoader2.with(context).load(ImageUrlModel(model.imageUrl)).placeholder(R.drawable.banner_default).into(
				view.findViewById<ImageView>(R.id.image)
			)
		}

		override fun createImageView(context: Context?): View {
			return LayoutInflater.from(context).inflate(R.layout.banner_item, null)
		}
	}

	/**
	 * An item matches when either its udid or its authorId equals the given id. The index advances
	 * only on a miss, because removeAt shifts the next item into slot i. For example, removing b
	 * from [a, b, b, c] deletes index 1 twice and then checks c. A null or empty list returns at
	 * once.
	 */
	fun removeById(girlUdid: String) {
		Logger.e(TAG, "name:" + this + " removeById girlUdid:" + girlUdid)
		if (data.isNullOrEmpty()) {
			return
		}
		var i = 0
		while (i < data.size) {
			val girl = data[i]
			if (girl.udid != girlUdid && girl.authorId != girlUdid) {
				i++
				continue
			}
			Logger.e(TAG, "name:" + this + " removeById girlUdid:" + girlUdid + " index:" + i)
			removeAt(i)
		}
	}

	/**
	 * data's setter is internal to the library, so setNewInstance assigns it.
	 */
	fun replace(girls: ArrayList<Girl>) {
		setNewInstance(girls)
		// The whole list was swapped, so every row is rebound rather than notifying ranges.
		notifyDataSetChanged()
	}
}
