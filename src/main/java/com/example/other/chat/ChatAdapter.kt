/*
 * Turns the chat's ChatItem list into rows. getItemViewType maps each item's msgType to one of
 * nine row types, and any other type goes left or right by sender. onCreateViewHolder inflates one
 * layout per type. onBindViewHolder parses the item's JSON content into a ChatContentModel and
 * fills the holder. Taps go to OnMsgListener or to small handler classes that get this adapter.
 * Avatars load through ImageLoader2 with retry listeners that try the next entry of the girl's
 * avatarList. The list-changing methods at the end keep data and RecyclerView's notifications in
 * step, so every change should go through them.
 */
package com.example.other.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.AuthorCacheListener
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.TranslateUtils
import com.example.config.config.CountConstants
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.FeedbackNode
import com.example.config.model.Girl
import com.example.config.model.gift.GiftModel
import com.example.config.model.translate.TranslateCacheModelDao
import com.example.config.model.util.GreenDaoManager
import com.example.other.R
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The message list of the chat screen (ChatFragment). Rows sent by this user have fromId "-1"
 * or this device's id and are drawn on the right.
 */
class ChatAdapter(
    var authorId: String,
    var girl: Girl?,
    val listener: OnMsgListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter calls this for every action a row can't complete by itself. onFeedbackSelect has
     * an empty default, so an implementer may leave it out.
     */
    interface OnMsgListener {
        /** The girl asked for this gift and the user chose to send it. */
        fun onGiftCancel(item: ChatItem, gift: GiftModel)
        /** Asks to take back a sent gift; false when it cannot be. */
        fun isGiftCancellable(item: ChatItem, gift: GiftModel?): Boolean
        /** Sends a failed message again. */
        fun onSendAlertClick(item: ChatItem)
        /** Unlocks a locked WhatsApp card. */
        fun onMsgResend(item: ChatItem)
        fun onImageClick(item: ChatItem)
        fun onVideoCallClick(item: ChatItem)
        /** The user picked one of the support chat's answers to its question [item]. */
        fun onFeedbackSelect(item: ChatItem?, node: FeedbackNode) {}
    }

    /**
     * The rows in display order; a row's position is its index here.
     */
    val data = ArrayList<ChatItem>()
    var authorAvator: String = girl?.avatar ?: ""
    /**
     * release() clears this rather than disposing it, so it can still take subscriptions after
     * release.
     */
    val compositeDisposable: CompositeDisposable? = CompositeDisposable()
    /**
     * Read once, when the adapter is built, from the GreenDao session.
     */
    val translateDao: TranslateCacheModelDao =
        GreenDaoManager.getInstance().getmDaoSession().translateCacheModelDao

    override fun getItemCount(): Int = data.size

    /**
     * Both ids count as this user. The result picks the side of ordinary rows and gates the
     * gift-cancel button, the translate button, the ask-gift strip, the sending spinner and the
     * avatar.
     */
    private fun isMine(item: ChatItem) = item.fromId == "-1" || item.fromId == DeviceId.deviceId

    /**
     * msgType is checked before the sender, so a "sys" message sent by this user is still a system
     * row. Only unlisted types, such as "text", "gift" or "image", are split by sender.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return when (item.msgType) {
            "timeline" -> TYPE_TIMELINE
            "system", "sys" -> TYPE_SYSTEM
            "videoCall" -> TYPE_VIDEO_CALL
            "whatsapp" -> TYPE_WHATSAPP
            "profile" -> TYPE_PROFILE
            "moment" -> TYPE_MOMENT
            "feedbackSelect" -> TYPE_FEEDBACK
            else -> if (isMine(item)) TYPE_RIGHT else TYPE_LEFT
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. Left and right rows
     * share ChatViewHolder, so both are bound by bindMsg, and TYPE_LEFT and any unknown type get
     * the left layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        fun inflate(layout: Int) = inflater.inflate(layout, parent, false)
        return when (viewType) {
            TYPE_TIMELINE -> GapLineViewHolder(inflate(R.layout.chat_item_timeline))
            TYPE_SYSTEM -> SystemLineViewHolder(inflate(R.layout.chat_item_system))
            TYPE_VIDEO_CALL -> ChatVideoCallViewHolder(inflate(R.layout.chat_item_video_call))
            TYPE_WHATSAPP -> MsgWhatsAppViewHolder(inflate(R.layout.chat_item_whatsapp))
            TYPE_PROFILE -> MsgProfileViewHolder(inflate(R.layout.chat_item_profile))
            TYPE_MOMENT -> ChatMomentViewHolder(inflate(R.layout.chat_item_moment))
            TYPE_FEEDBACK -> FeedBackViewHolder(inflate(R.layout.chat_item_feedback))
            TYPE_RIGHT -> ChatViewHolder(inflate(R.layout.chat_item_right))
            else -> ChatViewHolder(inflate(R.layout.chat_item_left))
        }
    }

    /**
     * Null or empty content gives null from Gson, which becomes an empty model. Content that isn't
     * a JSON object throws and is shown as plain text: "hello" gives a model whose text is
     * "hello".
     */
    private fun parse(item: ChatItem): ChatContentModel = try {
        CommonConfig.instance.gson!!.fromJson(item.content, ChatContentModel::class.java) ?: ChatContentModel()
    } catch (e: Exception) {
        ChatContentModel(text = item.content)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // The model travels in a Ref holder so the click handlers made below share one holder for
        // this row.
        val content = Ref.ObjectRef<ChatContentModel>()
        content.element = parse(item)
        // An empty list means any avatar retry listener has nothing to try and stops at once.
        val avatars = girl?.avatarList ?: arrayListOf()
        when (holder) {
            is GapLineViewHolder -> holder.name?.text =
                item.content?.toLongOrNull()?.let { TIME_FORMAT.format(Date(it)) } ?: ""
            is SystemLineViewHolder -> holder.name?.text = content.element.text
            is ChatVideoCallViewHolder -> {
                holder.video_msg?.text = content.element.text
                holder.phone_icon_layout?.setOnClickListener { listener.onVideoCallClick(item) }
                loadVideoCallAvatar(authorAvator, holder, avatars)
            }
            is MsgWhatsAppViewHolder -> {
                // Only an explicit true locks the card; a null isLocked shows the account.
                val locked = content.element.isLocked == true
                holder.whatsappName.text = girl?.nickname
                holder.whatappAccount.text = if (locked) "********" else content.element.text
                holder.lockedTip?.visibility = if (locked) View.VISIBLE else View.GONE
                holder.unlock.visibility = if (locked) View.VISIBLE else View.GONE
                // The unlock handler takes a nullable-typed holder, so the model is rewrapped for
                // it.
                val ref = Ref.ObjectRef<ChatContentModel?>()
                ref.element = content.element
                holder.unlock.setOnClickListener { UnlockCardClickHandler(ref, this, item).handleUnlockClick(it) }
                loadWhatsAppAvatarCircle(authorAvator, holder, avatars)
            }
            is MsgProfileViewHolder -> {
                holder.profileName.text = girl?.nickname
                holder.profileCountry.text = girl?.locale
                // A missing girl shows age 0.
                holder.girlAge.text = (girl?.age ?: 0).toString()
                holder.profileDesc.text = content.element.text
                loadAvatarCircle(authorAvator, holder, avatars)
            }
            is ChatMomentViewHolder -> {
                holder.msg?.text = content.element.text
                // The picture loads only when the layout has this view.
                holder.iv_moment?.let {
                    ImageLoader2.with(it).load(ImageUrlModel(content.element.imageUrl)).into(it)
                }
                // The !! can't fail here, because the listener was set on this same non-null view.
                holder.msg_layout?.setOnClickListener { OpenMomentDetailHandler(content, this).openMomentDetail(holder.msg_layout!!) }
            }
            is FeedBackViewHolder -> {
                // The support chat's question, with its answers to pick from.
                holder.feedback_title.text = content.element.text
                // With no node or no sub-nodes the inner list is empty.
                val nodes = item.feedbackNode?.subNodeItemList ?: arrayListOf()
                holder.feedback_item.layoutManager = LinearLayoutManager(holder.itemView.context)
                // A new inner adapter is made on every bind. The click handler indexes the nodes
                // list captured here, so position and node always come from the same list.
                holder.feedback_item.adapter = FeedBackItemAdapter(R.layout.item_feedback, nodes).apply {
                    setOnItemClickListener { _, _, position -> listener.onFeedbackSelect(item, nodes[position]) }
                }
            }
            is ChatViewHolder -> bindMsg(holder, item, content, avatars)
        }
    }

    /**
     * Fills a left or right message row. Recycled holders keep the last row's state, so every
     * optional view is first set to its default. Then exactly one branch runs (gift, media, or
     * text), followed by the ask-gift strip, the send state and, for her rows, the avatar.
     */
    private fun bindMsg(
        holder: ChatViewHolder,
        item: ChatItem,
        content: Ref.ObjectRef<ChatContentModel>,
        avatars: ArrayList<Girl.AvatarBean>
    ) {
        val model = content.element
        // Only these three types use the picture view instead of the text bubble.
        val media = item.msgType == "image" || item.msgType == "picture" || item.msgType == "video"
        holder.msg_layout?.visibility = if (media) View.GONE else View.VISIBLE
        holder.img?.visibility = if (media) View.VISIBLE else View.GONE
        holder.play?.visibility = if (item.msgType == "video") View.VISIBLE else View.GONE
        val locked = model.isLocked == true
        // Lock, mask and tip appear only on locked media; a locked text row shows none of them.
        holder.lock?.visibility = if (media && locked) View.VISIBLE else View.GONE
        holder.mask?.visibility = if (media && locked) View.VISIBLE else View.GONE
        holder.lockedTip?.visibility = if (media && locked) View.VISIBLE else View.GONE
        // Hidden here and shown again only by the gift branch, so a recycled gift row doesn't leak
        // its button.
        holder.cancelGift?.visibility = View.GONE
        holder.translate_layout?.visibility = View.GONE
        when {
            // The gift is parsed from the raw content a second time. Bad JSON leaves a null gift
            // and a blank name, but the cancel button still shows on this user's gifts.
            item.msgType == "gift" -> {
                val gift = Ref.ObjectRef<GiftModel?>()
                gift.element = try {
                    CommonConfig.instance.gson!!.fromJson(item.content, GiftModel::class.java)
                } catch (e: Exception) {
                    null
                }
                holder.name?.text = gift.element?.name ?: ""
                holder.cancelGift?.visibility = if (isMine(item)) View.VISIBLE else View.GONE
                holder.cancelGift?.setOnClickListener {
                    // The tapped view is cast to ImageView, so cancelGift must be an ImageView in
                    // both message layouts.
                    CancelGiftClickHandler(item, this, gift).showCancelGiftDialog(it as android.widget.ImageView)
                }
            }
            media -> {
                // A video uses the server's cover, then the local cover file made while it is
                // sent; images use imageUrl. For a video still uploading, cover is null, so
                // localCoverPath (the video path plus ".cover.jpg") is shown.
                val url = if (item.msgType == "video") model.cover ?: item.localCoverPath else model.imageUrl
                val target = holder.img
                if (target != null) {
                    // Videos with a cover go through loadCover with a one-item list and id 0 when
                    // the item has no id yet. Everything else, including a video with no cover,
                    // loads directly.
                    if (item.msgType == "video" && !url.isNullOrEmpty()) {
                        loadCover(url, arrayListOf(url), item.id ?: 0L, holder)
                    } else {
                        ImageLoader2.with(target).load(url) // a web address, or the local file of one being sent
                            .listener(AvatarLoadListener(url, holder, item, this)).into(target)
                    }
                    target.setOnClickListener { listener.onImageClick(item) }
                }
            }
            else -> {
                holder.name?.text = model.text
                // The switch shows the stored translation only while switchStatus is on.
                holder.translate_switch?.text = if (item.switchStatus) item.translateStr else ""
                holder.translate_layout?.visibility = if (isMine(item) || item.hideTransBtn) View.GONE else View.VISIBLE
                holder.translate_layout?.setOnClickListener {
                    TranslateToggleHandler(item, holder, this, content).onTranslateClick(it)
                }
            }
        }
        // The ask-gift strip is only for her messages that carry a positive askGiftId.
        if (model.askGiftId > 0 && !isMine(item)) {
            holder.cl_ask_gift?.visibility = View.VISIBLE
            holder.tv_gift_send?.setOnClickListener {
                AskGiftClickHandler(content, this, item).onAskGiftClick(it as android.widget.TextView)
            }
        } else {
            holder.cl_ask_gift?.visibility = View.GONE
        }
        // countTwo is the failed state, which ChatFragment sets when a send fails.
        val failed = item.sendStatus == CountConstants.countTwo
        holder.sendAlert?.visibility = if (failed) View.VISIBLE else View.GONE
        // The retry handler needs the text view, so a row without one ignores the tap.
        holder.sendAlert?.setOnClickListener { holder.name?.let { RetrySendClickHandler(item, this).onRetryClick(it) } }
        // The spinner shows for this user's messages that have no server id yet and haven't
        // failed. After the id is set, or after a failure, it hides.
        holder.progress?.visibility = if (isMine(item) && item.id == null && !failed) View.VISIBLE else View.GONE
        if (!isMine(item)) loadAvatar(authorAvator, holder, avatars)
    }

    /**
     * When the translation arrives, the callback hides the spinner, shows the text and stores it
     * on the content model, not on the ChatItem.
     */
    fun translateMsgMainLanuch(item: ChatItem, holder: ChatViewHolder, content: ChatContentModel) {
        TranslateUtils.translateMsgMainLaunch(item, { str ->
            holder.translate_progress?.visibility = View.GONE
            holder.translate_switch?.text = str
            content.translateStr = str
        })
    }

    /**
     * Non-numeric author ids give null to the cache listeners.
     */
    private fun avatarId(): Long? = authorId.toLongOrNull()

    /**
     * Rows without an icon view load nothing. On failure the retry listener moves on through list.
     */
    fun loadAvatar(url: String, holder: ChatViewHolder, list: ArrayList<Girl.AvatarBean>) {
        val target = holder.icon ?: return
        ImageLoader2.with(target).load(ImageUrlModel(url))
            .listener(AvatarRetryListener(url, list, this, holder, avatarId())).into(target)
    }

    fun loadVideoCallAvatar(url: String, holder: ChatVideoCallViewHolder, list: ArrayList<Girl.AvatarBean>) {
        ImageLoader2.with(holder.icon).load(ImageUrlModel(url))
            .listener(VideoCallAvatarRetryListener(url, list, this, holder, avatarId())).into(holder.icon)
    }

    /**
     * Same as the other avatar loads, but cropped to a circle for the profile card.
     */
    fun loadAvatarCircle(url: String, holder: MsgProfileViewHolder, list: ArrayList<Girl.AvatarBean>) {
        ImageLoader2.with(holder.profileIcon).load(ImageUrlModel(url)).circleCrop()
            .listener(ProfileAvatarRetryListener(url, list, this, holder, avatarId())).into(holder.profileIcon)
    }

    fun loadWhatsAppAvatarCircle(url: String, holder: MsgWhatsAppViewHolder, list: ArrayList<Girl.AvatarBean>) {
        ImageLoader2.with(holder.icon).load(ImageUrlModel(url)).circleCrop()
            .listener(WhatsAppAvatarRetryListener(url, list, this, holder, avatarId())).into(holder.icon)
    }

    /**
     * WhatsAppIconRetryListener calls this again with the next URL of list. Each call makes a new
     * listener, which finds its start index from the URL it loads.
     */
    fun loadWhatsAppIconCircle(url: String, holder: MsgWhatsAppViewHolder, list: ArrayList<Girl.AvatarBean>) {
        ImageLoader2.with(holder.whatsappIcon).load(ImageUrlModel(url)).circleCrop()
            .listener(WhatsAppIconRetryListener(url, list, this, holder, avatarId())).into(holder.whatsappIcon)
    }

    /**
     * Rows without a picture view load nothing; id and coverList go to the retry listener.
     */
    fun loadCover(url: String, coverList: ArrayList<String>, id: Long, holder: ChatViewHolder) {
        val target = holder.img ?: return
        ImageLoader2.with(target).load(url)
            .listener(CoverRetryListener(id, url, coverList, this, holder)).into(target)
    }

    /**
     * Null entries are dropped, and the whole list is redrawn.
     */
    fun setList(list: List<ChatItem?>) {
        data.clear()
        data.addAll(list.filterNotNull())
        notifyDataSetChanged()
    }

    /**
     * Inserts after the current rows and reports only the non-null ones. Ten rows plus [a, null,
     * b] report two rows inserted at 10.
     */
    fun addAll(list: List<ChatItem?>) {
        val start = data.size
        val items = list.filterNotNull()
        data.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun addItem(item: ChatItem) {
        data.add(item)
        notifyItemInserted(data.size - 1)
    }

    /** Redraws the row that holds this message (same object or same id). */
    fun updateItem(item: ChatItem) {
        // A message sent locally has no id until the server answers, so it is found by identity;
        // after that, a copy with the same id also matches. The first match wins, and no match
        // does nothing.
        val index = data.indexOfFirst { it === item || (it.id != null && it.id == item.id) }
        if (index >= 0) {
            data[index] = item
            notifyItemChanged(index)
        }
    }

    fun removeItem(item: ChatItem) {
        // Same matching rule as updateItem.
        val index = data.indexOfFirst { it === item || (it.id != null && it.id == item.id) }
        if (index >= 0) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun release() {
        compositeDisposable?.clear()
    }

    companion object {
        /**
         * The view-type values only need to be distinct from one another.
         */
        private const val TYPE_LEFT = 0
        private const val TYPE_RIGHT = 1
        private const val TYPE_TIMELINE = 2
        private const val TYPE_SYSTEM = 3
        private const val TYPE_VIDEO_CALL = 4
        private const val TYPE_WHATSAPP = 5
        private const val TYPE_PROFILE = 6
        private const val TYPE_MOMENT = 7
        private const val TYPE_FEEDBACK = 8
        /**
         * Timeline rows hold epoch milliseconds as text; content that isn't a number shows a blank
         * line. The locale is fixed when the class is first loaded.
         */
        private val TIME_FORMAT = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    }
}
