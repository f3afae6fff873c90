/*
 * Runs one chat: onCreate reads the launch arguments, fills in missing user details (from a server
 * lookup if needed), and creates the ChatDetailPresenter, which assigns presenter. onViewCreated
 * builds the ChatAdapter, wires the buttons, and asks the presenter for history. The presenter
 * answers through the PlayView methods (replaceMsg, insertMsg, insertList and the rest), which
 * change the adapter. The adapter reports taps back through the OnMsgListener methods. Picked
 * photos and videos are copied to the cache, shown at once, uploaded, and then sent. adapter stays
 * null until the view exists, so every PlayView callback goes through it with ?.
 */
package com.example.other.chat.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasabex.video.live.live.LiveActivity
import app.popup.PopupDialogs
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.CommonConfig
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.chat.ChatItemBuilder
import com.example.config.config.CountConstants
import com.example.config.config.DialogKeys
import com.example.config.config.GiftTypeValues
import com.example.config.luckygift.dialog.GiftAnimDialog
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.ConsumeLogModel
import com.example.config.model.FeedbackNode
import com.example.config.model.Girl
import com.example.config.model.HistoryListModel
import com.example.config.model.MsgList
import com.example.config.model.WhatsAppResponse
import com.example.config.model.gift.GiftModel
import com.example.config.model.util.GreenDaoManager
import com.example.config.stats.ApiManager
import com.example.other.ChatImageActivity
import com.example.other.R
import com.example.other.chat.ChatAdapter
import com.example.other.chat.FAQListAdapter
import com.example.other.chat.list.ChatListPresenterImpl
import com.example.other.play.ChatDetailPresenter
import com.example.other.play.ChatSessionHolder
import com.example.other.play.PlayPresenter
import com.example.other.play.PlayView
import com.sysavan.aliyunuploadsdk.UploadManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import top.zibin.luban.Luban
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * The chat screen inside ChatDetailActivity. It takes the launching Intent's extras (keys in
 * ChatDetailActivity) and drives a ChatDetailPresenter, which stores and sends the messages.
 */
class ChatFragment : BasePayFragment(), PlayView, ChatAdapter.OnMsgListener {
    val TAG = "ChatFragment"
    /**
     * Passed as the page or source to the presenter, ChatImageActivity and LiveActivity.
     */
    val PAGE_URL = "Dialogue"

    /**
     * Assigned by the ChatDetailPresenter constructor in onCreate; any use before that throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: PlayPresenter
    var girl: Girl? = null
    var authorId: String = ""
    var authorType: String = ""
    /**
     * A local flag only: it starts false in every new fragment and is set by the block menu.
     */
    var blocked = false
    /** The support (official) account's chat: free, nothing charged. */
    private var vAccount = false
    private var nickname: String = ""
    private var avatar: String = ""
    private var from: String = ""
    /**
     * Stays 0 unless argParam11 carried an Int.
     */
    private var chatIdArg = 0
    private var adapter: ChatAdapter? = null
    /**
     * Shared with the presenter through getmCompositeDisposable and cleared in onDestroy.
     */
    private val disposables = CompositeDisposable()

    init {
        // Set at construction, so PAGE is in place before any lifecycle call.
        PAGE = "message_detail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        // Read with get() and toString(), so a numeric or a text id both give the same string.
        authorId = args.get(ChatDetailActivity.argParam1)?.toString() ?: ""
        nickname = args.getString(ChatDetailActivity.argParam2) ?: ""
        avatar = args.getString(ChatDetailActivity.argParam3) ?: ""
        // argParam11 holds the user type, or the chat id (an Int) from a chat list row or a
        // message banner, which then send the type as argParam10.
        val typeOrChat = args.get(ChatDetailActivity.argParam11)
        // An Int is a chat id and the type then comes from argParam10; a String is the type
        // itself. For example, argParam11 = 42 gives chatIdArg 42 and the type from argParam10.
        if (typeOrChat is Int) chatIdArg = typeOrChat
        authorType = (typeOrChat as? String) ?: args.getString(ChatDetailActivity.argParam10) ?: ""
        from = args.getString(ARG_FROM) ?: ""
        vAccount = args.getBoolean(ChatDetailActivity.vAccountParam)
        // Without a serialized Girl, one is built from the single extras; its udid falls back to
        // authorId.
        girl = (args.getSerializable(ChatDetailActivity.argParam5) as? Girl) ?: Girl().apply {
            this.authorId = this@ChatFragment.authorId
            this.udid = args.getString(ChatDetailActivity.argParam13) ?: this@ChatFragment.authorId
            this.nickname = this@ChatFragment.nickname
            this.avatar = this@ChatFragment.avatar
            this.locale = args.getString(ChatDetailActivity.argParam7)
            this.age = args.getInt(ChatDetailActivity.argParam6, 0)
            this.description = args.getString(ChatDetailActivity.argParam8)
            this.type = authorType
        }
        if (authorType.isEmpty()) authorType = girl?.type ?: ""
        // An empty id is taken from the girl: her authorId when not empty, else her udid.
        if (authorId.isEmpty()) authorId = girl?.authorId?.takeIf { it.isNotEmpty() } ?: girl?.udid ?: ""
        if (nickname.isEmpty()) nickname = girl?.nickname ?: ""
        if (avatar.isEmpty()) avatar = girl?.avatar ?: ""
        // When the name or avatar is still missing, the server lookup fills it and then calls
        // rememberUser. If the lookup fails, nothing is remembered.
        if (nickname.isEmpty() || avatar.isEmpty()) lookUp() else rememberUser()
        // The presenter binds itself to this view in its constructor.
        ChatDetailPresenter(ChatSessionHolder.getOrCreateInstance(), this)
        // These calls need presenter, so they must stay after the constructor above.
        presenter.onFollowChanged(authorId)
        if (chatIdArg > 0) presenter.showTip(chatIdArg.toString())
        girl?.let { presenter.showGuard(it) }
    }

    /**
     * Records the chat list's user from the fields as they are now, so it must run after they are
     * filled in.
     */
    private fun rememberUser() = ChatListPresenterImpl.rememberUser(MsgList.ItemList.User(
        id = authorId, udid = girl?.udid, nickname = nickname, avatar = avatar,
        avatarList = girl?.avatarList, age = girl?.age ?: 0, gender = girl?.gender,
        locale = girl?.locale, type = authorType, description = girl?.description
    ))

    /** Opened by her id alone (a push, the hot girls): her name and picture are asked of the server, as the chat list asks. */
    private fun lookUp() = disposables.add(ApiManager.api.chatGirlInfo(authorId, 0, false).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe({ info -> info.girlInfo?.let { her ->
            nickname = nickname.ifEmpty { her.nickname ?: "" }
            // ifEmpty keeps values already known and fills only the blanks. The girl's existing
            // avatarList is kept too.
            avatar = avatar.ifEmpty { her.avatar ?: "" }
            girl?.apply { nickname = this@ChatFragment.nickname; avatar = this@ChatFragment.avatar; avatarList = avatarList ?: her.avatarList }
            // The title and avatars refresh only if the view already exists; notifyDataSetChanged
            // redraws every row with the new avatar.
            view?.findViewById<TextView>(R.id.title_tv)?.text = nickname
            adapter?.authorAvator = avatar
            adapter?.notifyDataSetChanged()
            rememberUser()
        } }, { it.printStackTrace() }))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is also the anchor of the WhatsApp popup in updateWhatsapp.
        rootView = inflater.inflate(R.layout.fragment_chat_detail, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title_tv)?.text = nickname
        view.findViewById<View>(R.id.iv_back)?.setOnClickListener { activity?.onBackPressed() }
        // The avatar is copied in because it may differ from girl.avatar.
        adapter = ChatAdapter(authorId, girl, this).also { it.authorAvator = avatar }
        view.findViewById<RecyclerView>(R.id.chat_list)?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            it.adapter = adapter
        }
        view.findViewById<View>(R.id.send)?.setOnClickListener {
            val input = view.findViewById<EditText>(R.id.edit_msg)
            val text = input?.text?.toString()?.trim() ?: ""
            // Blank input is ignored, and the box is cleared only when sendText returns true.
            if (text.isNotEmpty() && sendText(text)) input?.setText("")
        }
        view.findViewById<View>(R.id.photo)?.setOnClickListener {
            // One picker offers both images and videos; the answer arrives in onActivityResult.
            val pick = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            }
            startActivityForResult(pick, REQUEST_MEDIA)
        }
        view.findViewById<View>(R.id.video_call)?.setOnClickListener { toVideoCall() }
        view.findViewById<View>(R.id.gift_iv)?.setOnClickListener { showGiftMenu(it) }
        view.findViewById<ImageView>(R.id.iv_gift_lucky)?.setOnClickListener { LuckyGiftClickHandler(it as ImageView) }
        view.findViewById<View>(R.id.iv_more)?.setOnClickListener { showMoreMenu(it) }
        // The guard strip appears only when the girl carries loveInfo.
        girl?.let { g -> if (g.loveInfo != null) showGuardGirl(g) }
        showFaq(view)
        // History is asked for after the adapter exists, since the answers arrive through
        // replaceMsg and insertList.
        presenter.loadHistory(authorType, true)
        val args = arguments
        if (args?.getString(ChatDetailActivity.hello) != null) presenter.onMessageSent(PAGE_URL)
        // A system message from the launcher goes through sendText, under the same paying rules as
        // typed text.
        args?.getString(ChatDetailActivity.sysMsg)?.let { sendText(it) }
    }

    /** The support chat (the official account) offers the first questions of its feedback tree. */
    private fun showFaq(view: View) {
        // Only the official account's chat shows the strip; an empty authorId never does.
        if (authorId.isEmpty() || authorId != CommonConfig.instance.getOfficialUdid()) return
        val nodes = ChatItemBuilder.findRootNode()?.subNodeItemList ?: return
        view.findViewById<RecyclerView>(R.id.faq_tip_recycler_view)?.let {
            it.visibility = View.VISIBLE
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = FAQListAdapter(R.layout.item_faq_list, nodes).apply {
                // null is passed because the pick comes from the strip, not from a chat row.
                setOnItemClickListener { _, _, position -> onFeedbackSelect(null, nodes[position]) }
            }
        }
    }

    /**
     * A picked question goes to the support as the user's message with its node id; the support's
     * next question (or its answer) follows, quoting it.
     */
    override fun onFeedbackSelect(item: ChatItem?, node: FeedbackNode) {
        // Nodes without a title are skipped.
        val title = node.nodeShowTitle ?: return
        val msg = ChatItem().apply {
            fromId = "-1"
            msgType = "text"
            sendTime = System.currentTimeMillis()
            dbAuthorId = authorId
            content = CommonConfig.instance.gson!!.toJson(ChatContentModel(type = "text", text = title))
        }
        // Shown at once, with no id, so the row shows the sending spinner.
        insertMsg(msg, true)
        disposables.add(ApiManager.sendMsg(msg.content!!, msg.msgType, authorId, "", "", node.id.toString())
            .subscribe({ sent ->
                if (sent.code != 0) return@subscribe showSendFailed(msg)
                // On success the message gets its server id and is redrawn, then the support's
                // next item, built from the node id and the sent id, is appended. A non-zero code
                // or an error marks the message failed.
                msg.id = sent.data.id
                adapter?.updateItem(msg)
                insertMsg(ChatItemBuilder.buildChatItem(node.id, sent.data.id?.toString() ?: "", title), true)
            }, { showSendFailed(msg) }))
    }

    /**
     * Sends a text message when a free message is left or the balance covers it; otherwise offers
     * coins. Returns whether it was sent.
     */
    fun sendText(text: String): Boolean {
        if (blocked) {
            // A blocked chat is unblocked first, and the send continues.
            UnblockGirlAction(this, authorId).invoke()
        }
        // Outside the support chat, when the presenter is neither loading nor playing, the coins
        // offer opens and nothing is sent.
        if (!vAccount && !presenter.isLoading() && !presenter.isPlaying()) {
            showBuyPop("coinsPerMsg", 1, true)
            return false
        }
        val content = ChatContentModel(type = "text", text = text)
        val item = ChatItem().apply {
            fromId = "-1"
            msgType = "text"
            sendTime = System.currentTimeMillis()
            this.content = CommonConfig.instance.gson!!.toJson(content)
        }
        // The support chat goes out on the presenter's send that charges nothing.
        if (vAccount) presenter.removeChatItem(item) else presenter.addChatItem(item)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ChatImageActivity hands back a video it unlocked with result 232.
        if (resultCode == 232) (data?.getSerializableExtra("result") as? ChatItem)?.let { updateLockedMsg(it) }
        val uri = data?.data
        if (requestCode != REQUEST_MEDIA || resultCode != Activity.RESULT_OK || uri == null) return
        val ctx = context ?: return
        // A MIME type that starts with "video" picks the video path; an unknown type is treated as
        // an image.
        val isVideo = ctx.contentResolver.getType(uri)?.startsWith("video") == true
        // A failed copy drops the pick.
        val file = copyToCache(uri, if (isVideo) ".mp4" else ".jpg") ?: return
        if (isVideo) sendVideo(file.path) else sendImage(file.path)
    }

    private fun copyToCache(uri: Uri, suffix: String): File? = try {
        // The name carries the current milliseconds, so picks don't overwrite each other.
        val out = File(requireContext().cacheDir, "chat_${System.currentTimeMillis()}$suffix")
        requireContext().contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(out).use { input.copyTo(it) }
        }
        out
    } catch (e: Exception) {
        // Any failure is logged and gives null.
        Logger.log(TAG, "copy failed:${e.localizedMessage}")
        null
    }

    /**
     * fromId "-1" marks the item as this user's, so the adapter draws it on the right.
     */
    private fun newMediaItem(type: String, content: ChatContentModel, path: String): ChatItem =
        ChatItem().apply {
            fromId = "-1"
            msgType = type
            sendTime = System.currentTimeMillis()
            localPath = path
            this.content = CommonConfig.instance.gson!!.toJson(content)
            dbAuthorId = authorId
        }

    fun sendImage(path: String) {
        // The content first points at the local file so the row shows it at once. A successful
        // upload swaps in the URL and hands the item to the presenter; a failed one marks it
        // failed.
        val item = newMediaItem("image", ChatContentModel(type = "image", imageUrl = path), path)
        insertMsg(item, true)
        UploadManager.getInstance().uploadImage("chat", path, object : UploadManager.UploadCallback {
            override fun onUploadSucceed(url: String?) {
                item.content = CommonConfig.instance.gson!!.toJson(ChatContentModel(type = "image", imageUrl = url))
                presenter.sendMsg(item)
            }

            override fun onUploadFailed(message: String?) {
                showSendFailed(item)
            }
        })
    }

    /**
     * A video goes out with a cover taken from its first frame and compressed; the message is
     * sent once both are uploaded (VideoAndCoverUploadCallback → presenter.updateMsg).
     */
    fun sendVideo(path: String) {
        // The path is both the key in CommonConfig.instance.chatItems and the base of the cover
        // name: "/cache/chat_1.mp4" gives "/cache/chat_1.mp4.cover.jpg".
        val key = path
        val cover = Ref.ObjectRef<String>()
        cover.element = path + ".cover.jpg"
        try {
            val retriever = MediaMetadataRetriever()
            val frame = try {
                retriever.setDataSource(path)
                retriever.frameAtTime
            } finally {
                // Released in finally so it is let go even when reading the frame throws.
                retriever.release()
            }
            // JPEG at quality 90. A null frame writes nothing, and any failure is only logged: the
            // video is still shown and sent with this cover path.
            FileOutputStream(cover.element).use { frame?.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) {
            Logger.log(TAG, "cover failed:${e.localizedMessage}")
        }
        val item = newMediaItem("video", ChatContentModel(type = "video"), path)
        item.localCoverPath = cover.element
        // Stored under the key so the upload callbacks can find the item.
        CommonConfig.instance.chatItems[key] = item
        insertMsg(item, true)
        // Luban compresses the cover, but ignoreBy(100) leaves images under 100 KB as they are.
        // VideoCoverTranscodeCallback goes on from there.
        Luban.with(context).load(cover.element).ignoreBy(100)
            .setCompressListener(VideoCoverTranscodeCallback(this, cover, key, item)).launch()
    }

    /**
     * Resets the item to not-failed and uploads the video and its cover together; coverUrl isn't
     * read here.
     */
    fun uploadVideoCover(coverPath: String, key: String, coverUrl: String, item: ChatItem) {
        item.localCoverPath = coverPath
        item.sendStatus = 0
        UploadManager.getInstance().upload(item.localPath, coverPath, VideoAndCoverUploadCallback(item, key, this))
    }

    /**
     * After a failed upload the message is marked failed; its retry button uploads it again.
     */
    fun resendCover(key: String, coverUrl: String, item: ChatItem) {
        // The item is put back under its key and its row shows the retry alert.
        item.sendStatus = CountConstants.countTwo
        CommonConfig.instance.chatItems[key] = item
        showSendFailed(item)
    }

    fun hideLoading() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }

    private fun showSendFailed(item: ChatItem) {
        // The adapter shows countTwo as the failed alert.
        item.sendStatus = CountConstants.countTwo
        adapter?.updateItem(item)
    }

    override fun showBuyPop(
        roomId: String,
        payType: Int,
        showFirstCharge: Boolean,
        isInitiative: Boolean,
        playBtnClick: Boolean
    ) {
        // payType 0 means the paying popup closed: nothing to show.
        if (payType == 0) return
        // The WhatsApp price line is used as both title and third text, and with the tv17 string.
        val whatsapp = roomId == "coinsPerWhatsapp"
        // Always formatted from the WhatsApp price, though only the WhatsApp case shows it.
        val price = String.format(
            resources.getString(R.string.Buy_Vip_And_Coins_tv15),
            CommonConfig.instance.getCoinsPerWhatsapp().toString()
        )
        // The texts follow what the coins were for: her WhatsApp, a gift, a message or a photo.
        val (title, subtitle) = when (roomId) {
            "coinsPerWhatsapp" -> price to resources.getString(R.string.Buy_Vip_And_Coins_tv16)
            "coinsBuyGift" -> resources.getString(R.string.Buy_Vip_And_Coins_tv21) to resources.getString(R.string.Buy_Vip_And_Coins_tv23)
            "coinsPerMsg" -> resources.getString(R.string.Buy_Vip_And_Coins_tv14) to resources.getString(R.string.Buy_Vip_And_Coins_tv20)
            else -> resources.getString(R.string.Buy_Vip_And_Coins_tv14) to resources.getString(R.string.Buy_Vip_And_Coins_tv13)
        }
        showBuyVipAndCoins(
            1, BUY_TYPE_CHAT,
            title,
            subtitle,
            if (whatsapp) price else resources.getString(R.string.Buy_Vip_And_Coins_tv25),
            roomId, authorId, avatar, "",
            resources.getString(if (whatsapp) R.string.Buy_Vip_And_Coins_tv17 else R.string.Buy_Vip_And_Coins_tv27),
            0,
            author_country = girl?.locale ?: ""
        )
    }

    fun showImageDetail(msg: ChatItem) {
        val intent = Intent(context, ChatImageActivity::class.java)
        // Started for a result; a video unlocked there comes back to onActivityResult with result
        // 232.
        intent.putExtra("data", msg)
        intent.putExtra(ChatImageActivity.GIRL_ARG, girl)
        intent.putExtra(ChatImageActivity.SOURCE, PAGE_URL)
        startActivityForResult(intent, REQUEST_DETAIL)
    }

    /** The full-screen animation of a known gift; false when the gift has none. */
    fun showBigGiftMp4Animation(gift: GiftModel): Boolean {
        val act = activity ?: return false
        // An empty name, an unknown gift, or a finishing or destroyed activity gives false, so the
        // caller falls back to the inline picture. A failure while showing is swallowed and still
        // counts as shown.
        if (gift.name.isEmpty() || !GiftResources.isKnownGift(gift.name) || act.isFinishing || act.isDestroyed) {
            return false
        }
        try {
            GiftAnimDialog.create(gift.name).show(act.supportFragmentManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * A lucky gift plays its box, then shows what came out of it (LuckyGiftAnimCallback); other
     * gifts play their own animation.
     */
    override fun showGiftAnimation(gift: GiftModel) {
        val act = activity
        // Lucky gifts need a live activity; without one they fall through to the other animations.
        if (gift.giftType == GiftTypeValues.lucky && act != null && !act.isFinishing && !act.isDestroyed) {
            val dialog = GiftAnimDialog.create(gift.name)
            dialog.setListener(LuckyGiftAnimCallback(gift, this))
            try {
                dialog.show(act.supportFragmentManager)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        if (showBigGiftMp4Animation(gift)) return
        // The inline fallback: the gift's picture in gift_animation_iv.
        val iv = view?.findViewById<ImageView>(R.id.gift_animation_iv) ?: return
        iv.visibility = View.VISIBLE
        ImageLoader2.with(iv).load(ImageUrlModel(gift.imageUrl)).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                iv.setImageDrawable(resource)
                if (resource is WebpDrawable) {
                    // An animated WebP plays once, and its callback gets this fragment and the
                    // drawable. Any other picture hides after GIFT_SHOW_MILLIS (2000 ms).
                    resource.loopCount = 1
                    resource.registerAnimationCallback(GiftWebpAnimationCallback(this@ChatFragment, resource))
                    resource.start()
                } else {
                    iv.postDelayed({ iv.visibility = View.GONE }, GIFT_SHOW_MILLIS)
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // A cleared load hides the view too.
                iv.visibility = View.GONE
            }
        })
    }

    fun showGuardGirl(girl: Girl) {
        // Nothing shows without the strip in the layout or without loveInfo.
        val layout = view?.findViewById<ConstraintLayout>(R.id.level_ll) ?: return
        val info = girl.loveInfo ?: return
        layout.visibility = View.VISIBLE
        layout.setOnClickListener { GuardGirlPopupHandler(info, this, girl).invoke(layout) }
    }

    /** An unlocked message is stored unlocked, so it stays open after the chat is opened again. */
    override fun updateLockedMsg(item: ChatItem) {
        // Unparsable-to-null content becomes an empty model, and the rewritten JSON is stored off
        // the main thread before the row redraws.
        val gson = CommonConfig.instance.gson!!
        val content = gson.fromJson(item.content, ChatContentModel::class.java) ?: ChatContentModel()
        content.isLocked = false
        item.content = gson.toJson(content)
        ThreadUtils.runInBackground { GreenDaoManager.getInstance().getmDaoSession().chatItemDao.insertOrReplace(item) }
        adapter?.updateItem(item)
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        // The presenter refreshes each time the window gains focus.
        if (hasFocus) presenter.refresh()
    }

    /** Nothing of its own to close: the activity handles back. */
    fun onBackPressed(): Boolean {
        // RESULT_OK is set for the caller, and false lets the activity go on with back.
        activity?.setResult(Activity.RESULT_OK)
        return false
    }

    /** A pushed history page for a chat. */
    fun updateMsgView(msgId: String?, tabType: Int, data: HistoryListModel) {
        presenter.loadHistoryList(msgId, tabType, data)
    }

    /** A push that a chat has new messages. */
    fun fetchMsg(msgId: String?, tabType: Int?, isTran: Boolean?) {
        presenter.updateSaveState(msgId, tabType, isTran)
    }

    // PlayView
    override fun updateCancelGiftStauts(item: ChatItem?) {
        item?.let { adapter?.updateItem(it) }
    }

    override fun replaceMsg(list: List<ChatItem>?, isScrollBottom: Boolean) {
        // isScrollBottom isn't read: the list is always replaced and scrolled to the end.
        adapter?.setList(list ?: emptyList())
        scrollToEnd()
    }

    override fun insertMsg(item: ChatItem?, isScrollBottom: Boolean) {
        if (item == null) return
        adapter?.addItem(item)
        // Only this insert follows isScrollBottom.
        if (isScrollBottom) scrollToEnd()
    }

    override fun updateSayHelloMsgShow(isShow: Boolean?) {
        view?.findViewById<View>(R.id.cl_send_say_hi)?.visibility = if (isShow == true) View.VISIBLE else View.GONE
    }

    /** Shows her WhatsApp number, or that she has none yet. */
    override fun updateWhatsapp(response: WhatsAppResponse) {
        val ctx = context ?: return
        val anchor = rootView ?: return
        // Only code 0 with non-blank data shows a number.
        val content = if (response.code == 0 && !response.data.isNullOrBlank()) {
            "Whatsapp: ${response.data}"
        } else {
            "The girl hasn't update her whatsapp"
        }
        try {
            // Both popup callbacks are empty, so the popup only informs.
            PopupDialogs.createTipPopup(ctx, content, {}, {}, false, false).show(anchor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun insertLatestMsg(list: List<ChatItem?>?, isLike: Boolean) {
        // isLike isn't read; nulls are dropped by the adapter.
        adapter?.addAll(list ?: emptyList())
        scrollToEnd()
    }

    override fun insertList(list: ArrayList<ChatItem>) {
        // Posted to the view's queue; with no view nothing runs.
        view?.post {
            // The stored history can land after a message was sent or came in: those stay, after it.
            adapter?.run { setList(list + data.filter { it !in list }) }
            scrollToEnd()
        }
    }

    override fun updateStrategyMsgShow(item: ChatItem, isShow: Boolean?) {
        updateSayHelloMsgShow(isShow)
    }

    /**
     * Tells the presenter which girl a charge is for.
     */
    override fun getConsumeLogModel(): ConsumeLogModel = ConsumeLogModel().apply {
        girlUdid = authorId
        girlCountry = girl?.locale ?: ""
        cgLibrary = girl?.cgLibrary ?: ""
    }

    /**
     * The presenter's subscriptions go into the same container, so onDestroy clears them too.
     */
    override fun getmCompositeDisposable(): CompositeDisposable = disposables

    override fun showError() {
    }

    private fun scrollToEnd() {
        // The scroll happens only when there is at least one row.
        val count = adapter?.itemCount ?: 0
        if (count > 0) view?.findViewById<RecyclerView>(R.id.chat_list)?.scrollToPosition(count - 1)
    }

    // ChatAdapter.OnMsgListener
    override fun onGiftCancel(item: ChatItem, gift: GiftModel) {
        // Sends the gift once more, count 1, through the presenter.
        presenter.sendGift(authorId, authorType, gift, 1)
    }

    override fun isGiftCancellable(item: ChatItem, gift: GiftModel?): Boolean =
        gift != null && presenter.canSendGift(item, gift)

    override fun onSendAlertClick(item: ChatItem) {
        // Resetting to 0 hides the alert and, while the id is null, shows the spinner again.
        item.sendStatus = 0
        adapter?.updateItem(item)
        if (item.msgType == "video" && item.localPath != null) {
            // A video with a local file is uploaded again, with its path as the key; every other
            // message is resent by the presenter.
            uploadVideoCover(item.localCoverPath ?: "", item.localPath, "", item)
        } else {
            presenter.sendMsg(item)
        }
    }

    override fun onMsgResend(item: ChatItem) {
        // The WhatsApp card costs getCoinsPerWhatsapp coins.
        payThen(CommonConfig.instance.getCoinsPerWhatsapp(), "coinsPerWhatsapp", WhatsappClickCallback(this, item))
    }

    /** Runs the paid action when the balance covers the price, else offers coins. */
    private fun payThen(price: Int, type: String, callback: com.example.config.ViewUtils.ClickCallBack) {
        // The check is CommonConfig.instance.pageIndex against the price: price 50 with pageIndex
        // 60 runs the action, and pageIndex 40 opens the coins offer.
        if (CommonConfig.instance.pageIndex >= price) {
            callback.enoughClick(0)
        } else {
            showBuyPop(type, 1, false)
        }
    }

    override fun onImageClick(item: ChatItem) {
        val content = try {
            CommonConfig.instance.gson!!.fromJson(item.content, ChatContentModel::class.java)
        } catch (e: Exception) {
            null
        }
        // A locked video is previewed and unlocked at its own price in ChatImageActivity.
        if (content?.isLocked == true && item.msgType != "video") {
            // Locked photos cost coinsPerUnlockPhoto through the same check.
            payThen(CommonConfig.instance.coinsPerUnlockPhoto, "coinsPerUnlockPhoto", UnlockImageClickCallback(item, this))
        } else {
            showImageDetail(item)
        }
    }

    override fun onVideoCallClick(item: ChatItem) = toVideoCall()

    /** A plain list of the gifts; picking one sends it to the girl. */
    private fun showGiftMenu(anchor: View) {
        val gifts = CommonConfig.instance.giftList ?: return
        val menu = PopupMenu(requireContext(), anchor)
        // Each item's id is its index, so the click maps back to the gift; getOrNull ignores
        // anything else.
        gifts.forEachIndexed { i, gift -> menu.menu.add(0, i, i, "${gift.name} (${gift.coins})") }
        menu.setOnMenuItemClickListener { item ->
            gifts.getOrNull(item.itemId)?.let { presenter.sendGift(authorId, authorType, it, 1) }
            true
        }
        menu.show()
    }

    /** Clear the chat, block or unblock her, report her. */
    private fun showMoreMenu(anchor: View) {
        val menu = PopupMenu(requireContext(), anchor)
        menu.menu.add(0, 0, 0, "Clear chat history")
        menu.menu.add(0, 1, 1, if (blocked) "Unblock" else "Block")
        menu.menu.add(0, 2, 2, "Report")
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Clearing needs the confirm popup, whose confirm runs ClearMessageLogAction.
                0 -> PopupDialogs.createTipPopup(anchor.context, "Clear the chat history?", {}, ClearMessageLogAction(authorId, this))
                    .show(anchor)
                // Blocking reports her with DialogKeys.empty and sets the flag; unblocking goes
                // through UnblockGirlAction.
                1 -> if (blocked) UnblockGirlAction(this, authorId).invoke() else {
                    presenter.reportMsg(authorId, authorType, DialogKeys.empty)
                    blocked = true
                }
                else -> showReportPopu(authorId, anchor)
            }
            true
        }
        menu.show()
    }

    /** Calls the girl of this chat. */
    fun toVideoCall() {
        // No girl, no call; the udid falls back to authorId.
        val g = girl ?: return
        val intent = Intent(context, LiveActivity::class.java)
        intent.putExtra(LiveActivity.KEY_GIRL, g)
        intent.putExtra(LiveActivity.KEY_AUTHOR_ID, authorId)
        intent.putExtra(LiveActivity.KEY_UDID, g.udid ?: authorId)
        intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, authorType)
        intent.putExtra(LiveActivity.KEY_ENTRANCE, PAGE_URL)
        intent.putExtra(LiveActivity.KEY_PAGE, PAGE_URL)
        startActivity(intent)
    }

    override fun onDestroy() {
        // The presenter stops loading and the adapter's and this fragment's subscriptions are
        // cleared before the base class is destroyed.
        presenter.cancelLoad()
        adapter?.release()
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val ARG_FROM = "chat_fragment_from"
        /**
         * Request codes for the media picker and for ChatImageActivity.
         */
        private const val REQUEST_MEDIA = 1001
        private const val REQUEST_DETAIL = 1002
        private const val GIFT_SHOW_MILLIS = 2000L

        fun newInstance(extras: Bundle?, from: String): ChatFragment = ChatFragment().apply {
            // The extras are copied, so the caller's Bundle doesn't get the from key.
            arguments = Bundle(extras ?: Bundle()).apply { putString(ARG_FROM, from) }
        }
    }
}
