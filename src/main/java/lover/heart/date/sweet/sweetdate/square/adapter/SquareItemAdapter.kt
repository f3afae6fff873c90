/*
 * Feeds a RecyclerView with a feed of moments in which each MomentsModelList row becomes either a
 * post card or an auto-playing banner, chosen by its adapterType. Data lives in one mutable list,
 * datas, which the adapter edits in place and which every post card holder also keeps, so card
 * clicks look up the clicked item in that same list. setData replaces the list, diffing in the
 * background when only contents may have changed; upData appends, deleteItem removes one post, and
 * upLike changes a follow flag. Every click on a card is forwarded, with its view, to one
 * OnSquareItemClickListener.
 */
package lover.heart.date.sweet.sweetdate.square.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.DeviceId
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.LinkClickUtils
import com.example.config.ThreadUtils
import com.example.config.TimeFormatter
import com.example.config.ViewClickUtils
import com.example.config.config.ZeroTwoCodes
import com.example.config.model.BannerModel
import com.example.config.model.MomentsModelList
import com.example.config.view.RoundedBorderTransform
import com.example.config.view.ShowUnfoldTextView
import com.example.config.view.SpaceItemDecoration
import com.example.other.chat.list.diffcallback.SquareItemDiffCallBack
import com.vdate.match.like.uu.R
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.loader.ImageLoaderInterface
import lover.heart.date.sweet.sweetdate.App
import me.jessyan.autosize.utils.AutoSizeUtils

class SquareItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private val TAG = "SquareItemAdapter"
    private var squareItemAdapterListener: OnSquareItemClickListener? = null
    /**
     * Column count of each post's image grid; the same value goes to both GridLayoutManager and
     * SquareItemImageAdapter, so the span sizes returned by the adapter's lookup are measured
     * against the same total.
     */
    private val MAX_GRID_SPANS = 6
    /**
     * Post card holders get this exact list object at creation and read it on every click, so the
     * adapter's methods change its contents with clear and addAll and do not swap in a new list.
     */
    var datas = ArrayList<MomentsModelList>()
    /**
     * Screen width in pixels, read once in the constructor and passed to every
     * SquareItemImageAdapter built in onBindViewHolder.
     */
    var width: Int
    var context: Context

    constructor(context: Context){
        this.context = context
        width = DensityUtils.getScreenWidth(context)
    }

    /**
     * Finds the first item whose id equals the given one, removes it and animates the removal;
     * nothing happens if no id matches or the list is empty.
     */
    fun deleteItem(momentsModelList: MomentsModelList) {
        if (datas.isEmpty()) {
            return
        }
        val size = datas.size
        for (i in 0 until size) {
            if (datas[i].id == momentsModelList.id) {
                // Returning right after the removal means the loop never reads an index that the
                // shrunken list no longer has.
                datas.remove(datas[i])
                notifyItemRemoved(i)
                // Rebinds every row after the gap so they pick up their new positions; for
                // example, with 5 items and index 1 removed, size is 4 and rows 1 to 3 are
                // refreshed, while removing the last row gives 0 and skips the call.
                val itemCount: Int =
                    datas.size - i
                if (itemCount > 0) {
                    notifyItemRangeChanged(i, itemCount)
                }
                return                  // 删除完毕需要返回
            }
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Uses the item's own adapterType, and falls back to 0 when the list is empty or the position
     * is past its end.
     */
    override fun getItemViewType(position: Int): Int {
        if (datas.isNotEmpty()) {
            if (datas.size > position) {
                return datas[position].adapterType
            }
        }
        return 0
    }


    /**
     * Binds by the item's adapterType: the value ZeroTwoCodes.getZero() returns gets a post card
     * and the value getTwo() returns gets a banner, while any other type binds nothing. The holder
     * casts rely on onCreateViewHolder having made the matching holder for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val datum = datas[position]
        val adapterType = datum.adapterType
        if(adapterType == ZeroTwoCodes.getZero()){
            val squareItemAdapterViewHolder: SquareItemAdapterViewHolder =
                holder as SquareItemAdapterViewHolder
            // A fresh image adapter and grid layout manager are built on every bind, so a recycled
            // card never keeps the previous post's images or span lookup.
            val squareItemImageAdapter =
                SquareItemImageAdapter(MAX_GRID_SPANS, width)
            squareItemAdapterViewHolder.image_list?.let {
                val gridLayoutManager = GridLayoutManager(this.context, MAX_GRID_SPANS)
                gridLayoutManager.spanSizeLookup = squareItemImageAdapter.variableSpanSizeLookup
                it.layoutManager = gridLayoutManager
            }
            squareItemAdapterViewHolder.image_list?.adapter = squareItemImageAdapter
            squareItemImageAdapter.setImageData(datum.resourceList)

            // Posts by this device's own user get the delete icon and every other post gets the
            // report icon; both go through the same click listener, so the receiver tells them
            // apart by the icon shown.
            if (datum.user.udid == DeviceId.getDeviceId()){
                squareItemAdapterViewHolder.square_report?.setImageResource(R.drawable.square_delete);
            }else{
                squareItemAdapterViewHolder.square_report?.setImageResource(R.drawable.square_report);
            }

            // Both branches load the same avatar with a rounded border and differ only in the
            // image shown when loading fails; item_area is force-unwrapped, so the card layout
            // must contain that view.
            if (!datum.user.userType.isNullOrEmpty() && datum.user.userType == "chatGirl") {
                ImageLoader2.with(context).load(
                    ImageUrlModel(
                        datum.user.avatar
                    ))
                    .error(R.drawable.avatar_new).transform(
                        RoundedBorderTransform(
                            ActivityTracker.getAppContext()
                        )
                    )
                    .into(squareItemAdapterViewHolder.item_area!!)
            } else {
                ImageLoader2.with(context).load(
                    ImageUrlModel(
                        datum.user.avatar
                    ))
                    .error(R.drawable.default_icon_round).transform(
                        RoundedBorderTransform(
                            ActivityTracker.getAppContext()
                        )
                    )
                    .into(squareItemAdapterViewHolder.item_area!!)
            }
            // An empty or null text hides both the text and its translate button, because there is
            // nothing to translate.
            if (!datum.content.isNullOrEmpty()){
                squareItemAdapterViewHolder.item_content?.visibility = View.VISIBLE
                squareItemAdapterViewHolder.item_translate?.visibility = View.VISIBLE
                squareItemAdapterViewHolder.item_content?.setTextContent(datum.content)
            }else {
                squareItemAdapterViewHolder.item_content?.visibility = View.GONE
                squareItemAdapterViewHolder.item_translate?.visibility = View.GONE
            }

            // When a translation is shown, setIsShow(true) is passed to the text view, and
            // clearing the translated text keeps a recycled card from showing another post's
            // translation.
            if (datum.isTranslate) {
                squareItemAdapterViewHolder.translate_content?.visibility = View.VISIBLE
                squareItemAdapterViewHolder.translate_content?.text = datum.translateContent
                squareItemAdapterViewHolder.item_content?.setIsShow(true)
            } else {
                squareItemAdapterViewHolder.translate_content?.visibility = View.GONE
                squareItemAdapterViewHolder.translate_content?.text = ""
                squareItemAdapterViewHolder.item_content?.setIsShow(false)
            }
            squareItemAdapterViewHolder.item_name?.text = datum.user.nickname

            // The creation time is turned into a relative time string by TimeFormatter on each
            // bind, so the text reflects the moment of binding, not the current moment.
            squareItemAdapterViewHolder.item_time?.text = TimeFormatter.formatRelativeTime(datum.createTime)

            squareItemAdapterViewHolder.item_country?.text = datum.user.country

            squareItemAdapterViewHolder.item_like_num?.text = datum.likeCount.toString()

            squareItemAdapterViewHolder.item_comment_num?.text = datum.commentCount

            if (datum.user.levelDesc.isNullOrEmpty()){
                squareItemAdapterViewHolder.item_level?.visibility = View.GONE
            }else {
                squareItemAdapterViewHolder.item_level?.visibility = View.VISIBLE
                squareItemAdapterViewHolder.item_level?.text = datum.user.levelDesc
            }

            // A null liked flag counts as not liked and shows the white icon.
            if (datum.liked == true){
                squareItemAdapterViewHolder.item_like_image?.setImageResource(R.drawable.like_pink_icon)
            }else {
                squareItemAdapterViewHolder.item_like_image?.setImageResource(R.drawable.like_white_icon)
            }

            // When followed is null this block does not run, so the follow background, text and
            // icon stay as they were bound before.
            datum.user.followed?.let {
                if (it){
                    squareItemAdapterViewHolder.follow_ll?.setBackgroundResource(R.drawable.button_blue_answer)
                    squareItemAdapterViewHolder.follow_tv?.text = squareItemAdapterViewHolder.follow_tv?.resources?.getString(R.string.follow)
                    squareItemAdapterViewHolder.follow_image?.setImageResource(R.drawable.square_follow)
                }else {
                    squareItemAdapterViewHolder.follow_ll?.setBackgroundResource(R.drawable.button_blue_99)
                    squareItemAdapterViewHolder.follow_tv?.text = "Follow"
                    squareItemAdapterViewHolder.follow_image?.setImageResource(R.drawable.square_unfollow)
                }
            }

            // A null userType shows the male gender badge.
            (datum.user.userType ?: "").let {
                if (it.isNotEmpty() && datum.user.userType == "chatGirl") {
                    squareItemAdapterViewHolder.age_image?.setImageResource(R.drawable.square_female)
                    squareItemAdapterViewHolder.age_image?.setBackgroundResource(R.drawable.square_female_bg)
                }else {
                    squareItemAdapterViewHolder.age_image?.setImageResource(R.drawable.square_male)
                    squareItemAdapterViewHolder.age_image?.setBackgroundResource(R.drawable.square_male_bg)
                }
            }


            // Own posts never show the follow button. For other users it shows only for chatGirl,
            // and a null userType hides it.
            if (datum.user.udid == DeviceId.getDeviceId()){
                squareItemAdapterViewHolder.follow_ll?.visibility = View.GONE
            }else {
                (datum.user.userType ?: "").let {
                    if (it.isNotEmpty() && datum.user.userType == "chatGirl") {
                        squareItemAdapterViewHolder.follow_ll?.visibility = View.VISIBLE
                    }else {
                        squareItemAdapterViewHolder.follow_ll?.visibility = View.GONE
                    }
                }
            }

        }else if(adapterType == ZeroTwoCodes.getTwo()){
            val squareBannerViewHolder: SquareBannerViewHolder =
                holder as SquareBannerViewHolder
            squareBannerViewHolder.banner?.let {
                // Banner calls displayImage on this loader for every entry of bannerList, so each
                // entry must be a BannerModel or that cast fails.
                it.setImageLoader(object : BannerImageLoader() {})
                it.setImages(datum.bannerList)
                it.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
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
                //设置点击事件
                it.setOnBannerListener { position: Int ->
                    val data = datum.bannerList?.get(position)
                    data?.let {
                        // 统一处理链接点击事件
                        LinkClickUtils.handleLink(data.title, data.clickUrl, true)
                    }
                }
                //设置自动轮播
                it.isAutoPlay(true)
                //设置轮播时间
                it.setDelayTime(1800)
                it.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            }
        }
    }

    /**
     * Any viewType other than the value ZeroTwoCodes.getZero() returns gets a banner holder. The
     * post holder captures the listener that is set at this moment along with the shared datas
     * list.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == ZeroTwoCodes.getZero()) {
            return SquareItemAdapterViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.rv_square_item,
                parent,
                false
            ),squareItemAdapterListener,datas)
        }
        else {
            return SquareBannerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_square_banner,parent,false))
        }
    }

    //当Item开始显示时启动轮播
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is SquareBannerViewHolder) {
            holder.banner?.start()
        }
    }

    //当Item滑出屏幕停止轮播
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is SquareBannerViewHolder) {
            holder.banner?.stopAutoPlay()
        }
    }

    /**
     * Caches every view of a post card once and wires all of its click targets at creation, so
     * binding only sets content.
     */
    class SquareItemAdapterViewHolder : RecyclerView.ViewHolder{

        var square_all: ConstraintLayout? = null
        var image_list: RecyclerView? = null
        var item_content: ShowUnfoldTextView? = null
        var item_area: ImageView? = null
        var item_name: TextView? = null
        var item_country: TextView? = null
        var item_time: TextView? = null
        var item_like_num: TextView? = null
        var item_comment_num: TextView? = null
        var item_like_image: ImageView? = null
        var like_ll: LinearLayout? = null
        var follow_ll: LinearLayout? = null
        var follow_image: ImageView? = null
        var follow_tv: TextView? = null
        var square_report: ImageView? = null
        var item_translate: TextView? = null
        var translate_content: TextView? = null
        var age_image: ImageView? = null
        var item_level: TextView? = null

        var squareItemAdapterListener: OnSquareItemClickListener? = null

        /**
         * The listener and list are captured here for the lifetime of the holder, and each click
         * handler reads the item at adapterPosition from that list when it fires.
         */
        constructor(
            view: View,
            listener: OnSquareItemClickListener?,
            datas: ArrayList<MomentsModelList>,
        ): super(view) {
            square_all = view.findViewById(R.id.square_all)
            image_list = view.findViewById(R.id.rv_image_list)
            item_content = view.findViewById(R.id.item_content)
            item_area = view.findViewById(R.id.item_area)
            item_name = view.findViewById(R.id.item_name)
            item_country = view.findViewById(R.id.item_country)
            item_time = view.findViewById(R.id.item_time)
            item_like_num = view.findViewById(R.id.item_like_num)
            item_comment_num = view.findViewById<TextView>(R.id.item_comment_num)
            item_like_image = view.findViewById<ImageView>(R.id.item_like_image)
            like_ll = view.findViewById<LinearLayout>(R.id.like_ll)
            follow_ll = view.findViewById<LinearLayout>(R.id.follow_ll)
            follow_image = view.findViewById<ImageView>(R.id.follow_image)
            follow_tv = view.findViewById<TextView>(R.id.follow_tv)
            square_report = view.findViewById<ImageView>(R.id.square_report)
            item_translate = view.findViewById<TextView>(R.id.item_translate)
            translate_content = view.findViewById<TextView>(R.id.translate_content)
            age_image = view.findViewById<ImageView>(R.id.age_image)
            item_level = view.findViewById<TextView>(R.id.item_level)

            squareItemAdapterListener = listener
            image_list?.addItemDecoration(
                SpaceItemDecoration(
                    AutoSizeUtils.dp2px(App.instance, 1.5f),
                    AutoSizeUtils.dp2px(App.instance, 1.5f)
                )
            )
            // Taps on the image grid would otherwise be handled by the inner RecyclerView, so a
            // finger lift also clicks the card; returning false lets the grid still receive and
            // scroll with the touch.
            image_list?.setOnTouchListener(View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    itemView.performClick()
                }
                false
            })
            
            // Every click target below calls the same onItemClick, passing the tapped view so the
            // receiver can tell them apart. The adapterPosition check skips clicks while the item
            // has no position, for example during its removal.
            square_all?.let { ViewClickUtils.setOnSingleClickListener(it) { v ->
                if (adapterPosition >= 0 && listener != null){
                    listener?.onItemClick(v, adapterPosition, datas[adapterPosition])
                }
            } }

            follow_ll?.let { ViewClickUtils.setOnSingleClickListener(it) { v ->
                if (adapterPosition >= 0 && listener != null){
                    listener?.onItemClick(v, adapterPosition, datas[adapterPosition])
                }
            } }

            item_content?.setOnTextOnClickListener(object :
                ShowUnfoldTextView.OnTextClickListener {
                override fun onTextClick(widget: View) {
                    if (adapterPosition >= 0 && listener != null){
                        listener?.onItemClick(widget, adapterPosition, datas[adapterPosition])
                    }
                }
            })

            item_area?.let { ViewClickUtils.setOnSingleClickListener(it) { v ->
                if (adapterPosition >= 0 && listener != null){
                    listener?.onItemClick(v, adapterPosition, datas[adapterPosition])
                }
            } }

            // Clicks on the card background also go to the listener, as do the grid taps forwarded
            // by the touch listener above.
            ViewClickUtils.setOnSingleClickListener(itemView) { v ->
                if (adapterPosition >= 0 && listener != null){
                    listener?.onItemClick(v, adapterPosition, datas[adapterPosition])
                }
            }
            like_ll?.let { ViewClickUtils.setOnSingleClickListener(it) { v ->
                if (adapterPosition >= 0 && listener != null){
                    listener?.onItemClick(v, adapterPosition, datas[adapterPosition])
                }
            } }

            square_report?.let { ViewClickUtils.setOnSingleClickListener(it) { v ->
                if (adapterPosition >= 0 && listener != null){
                    listener?.onItemClick(v, adapterPosition, datas[adapterPosition])
                }
            } }

            item_translate?.let {
                ViewClickUtils.setOnSingleClickListener(it) { v ->
                    if (adapterPosition >= 0 && listener != null) {
                        listener?.onItemClick(
                            v,
                            adapterPosition,
                            datas[adapterPosition]
                        )
                    }
                }
            }
        }
    }

    class SquareBannerViewHolder: RecyclerView.ViewHolder{
        var banner: Banner? = null

        constructor(view: View): super(view) {
            banner = view.findViewById(R.id.banner)
        }
    }

    /**
     * Only holders created after this call receive the listener, because onCreateViewHolder hands
     * it over once; it must be set before the list first lays out its rows.
     */
    fun setSquareOnItemClickListener(squareItemAdapterListener: OnSquareItemClickListener){
        this.squareItemAdapterListener = squareItemAdapterListener
    }

    /**
     * Receives the tapped view, its adapter position and the item at that position in the shared
     * list.
     */
    interface OnSquareItemClickListener{
        fun onItemClick(view: View, position: Int, dataBean: MomentsModelList)
    }

    /**
     * Runs a background diff only when old and new lists are both non-empty and of equal size;
     * otherwise it replaces the contents and redraws everything at once.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(monents: ArrayList<MomentsModelList>) {
        if (datas.isNotEmpty() && monents.isNotEmpty() && datas.size == monents.size){
            // Copies are diffed so the background thread never reads a list that the UI thread may
            // be changing.
            val oldList = ArrayList(datas)
            val newList = ArrayList(monents)
            ThreadUtils.runInBackground {
                val diffResult = DiffUtil.calculateDiff(
                    SquareItemDiffCallBack(
                        oldList, newList
                    )
                )
                ThreadUtils.runOnUiThread {
                    // If datas changed while the diff ran, the diff no longer matches what the
                    // list shows, so the contents are still replaced but a full refresh is sent
                    // instead of the diff's updates.
                    val unchanged = datas == oldList
                    datas.clear()
                    datas.addAll(newList)
                    if (unchanged) diffResult.dispatchUpdatesTo(this) else notifyDataSetChanged()
                }
            }
        }else {
            datas.clear()
            datas.addAll(monents)
            this.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun upData(monents: ArrayList<MomentsModelList>) {
        val start = datas.size
        datas.addAll(monents)
        if (monents.size > 0){
            notifyItemRangeInserted(start, monents.size)
        }
    }

    /**
     * Sets the followed flag on the first item whose author udid matches and rebinds that row;
     * later items by the same author keep their old flag, and an empty udid is ignored.
     */
    fun upLike(liked: Boolean,likeUdid: String){
        if (likeUdid.isNotEmpty()){
            val size = datas.size
            for (i in 0 until size) {
                if (datas[i].user.udid == likeUdid){

                    datas[i].user.followed = (liked)
                    notifyItemChanged(i)
                    return
                }
            }
        }
    }

    /**
     * Builds one page view for the banner from item_home_banner and loads the banner image into
     * it, showing banner_default until the image arrives.
     */
    open class BannerImageLoader : ImageLoaderInterface<View> {
        private val TAG = "BannerImageLoader"
        /**
         * The layout is inflated with no parent, so Banner itself decides how the page view is
         * sized and attached.
         */
        override fun createImageView(context: Context?): View {
            return LayoutInflater.from(context).inflate(R.layout.item_home_banner, null)
        }

        override fun displayImage(
            context: Context,
            path: Any?,
            view: View
        ) {
            // The path is cast straight to BannerModel, so the images passed to Banner must all be
            // of that type.
            val imageUrl = (path as BannerModel).imageUrl
            ImageLoader2.with(context).load(
                ImageUrlModel(
                    imageUrl,
                )
            ).placeholder(R.drawable.banner_default)
                .into(view.findViewById<ImageView>(R.id.marqueeImageView))
        }
    }
}
