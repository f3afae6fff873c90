/*
 * Displays a live chat stream in a RecyclerView, with one row per ChatItem held in `data`. The
 * caller fills and changes `data` only through the insert, update and clear methods, and each of
 * them sends the matching RecyclerView notification. `getItemViewType` maps each item's msgType to
 * one of three layouts, and `onBindViewHolder` parses the item's JSON content to fill that row.
 * Rows that aren't from this device are labelled "her"/"he" according to `gender`. Clicks,
 * translation requests and gift withdrawals are passed to the PlayChatListener given to the
 * constructor.
 */
package com.example.other.play

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.example.config.CommonConfig
import com.example.config.config.SendStatusTypes
import com.example.config.config.GreetingKeys
import com.example.config.config.GiftTypeValues
import com.example.config.Logger
import com.example.config.onClick
import com.example.config.TextChecker
import com.example.config.ImageUrlModel
import com.example.config.DensityUtils
import com.example.config.ToastUtils
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.DeviceId
import com.example.config.chat.GiftSpanBuilder
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.gift.GiftModel
import com.example.other.R
import com.example.other.chat.LiveChatVoiceHolder
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import app.popup.PopupDialogs
import com.tencent.bugly.crashreport.CrashReport

import org.jetbrains.anko.textColor

/**
 * `gender` picks the "her"/"he" label for other senders, and `authorNickname` is passed into
 * lucky-gift text; both are read at bind time, so changes show on the next rebind.
 */
class PlayChatAdapter constructor(
    var gender: String,
    var authorType: String,
    var authorId: String,
    var authorNickname: String,
    var listener: PlayChatListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are view type codes returned by `getItemViewType`; the holder casts in
     * `onBindViewHolder` rely on each code being paired with its holder class in
     * `onCreateViewHolder`.
     */
    val TYPE_TEXT = 0
    val TYPE_IMG = 1
    val TYPE_VOICE = 2
    val TYPE_GIFT = 3

    val TAG = "String"

    /**
     * Empties the list and redraws everything through a full data-set change rather than a ranged
     * notification.
     */
    fun clearAllData() {
        data.clear()
        notifyDataSetChanged()
    }

    /**
     * This is the single backing list, read by position in every bind; each method below that
     * changes it sends a matching notify call.
     */
    val data = ArrayList<ChatItem>()

    /**
     * Does a linear scan comparing ids, and returns the first matching index or -1 when no item
     * matches.
     */
    private fun findMsgPosition(item: ChatItem): Int {

        var index = -1
        var i = 0
        for (msg in data) {
            if (item.id == data[i].id) {
                return i
            }
            i++
        }
        return index
    }

    /**
     * Any msgType other than "voice" or "gift" gets TYPE_TEXT, so "icon", "image", "video" and
     * "whatsapp" rows are all drawn by the text holder and told apart in its bind branch.
     */
    override fun getItemViewType(position: Int): Int {
        //重写该方法 判断type类型
        val item = data[position]

        return when (item.msgType) {

            "text" -> TYPE_TEXT
            "voice" ->TYPE_VOICE
            "gift" ->TYPE_GIFT
            else -> TYPE_TEXT
        }
    }
    /**
     * Both TYPE_TEXT and any unknown code inflate play_chat_item, so every type that isn't voice
     * or gift gets a PlayChatMsgViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == TYPE_TEXT) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.play_chat_item, parent, false)
            PlayChatMsgViewHolder(view)

        } else if (viewType == TYPE_VOICE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_live_chat_vocie, parent, false)
            LiveChatVoiceHolder(view)

        }else  if (viewType == TYPE_GIFT) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.play_gift_item_new, parent, false)
            PlayChatGiftViewHolder(view)

        }  else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.play_chat_item, parent, false)
            PlayChatMsgViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every branch sets all visibility, text and layout values it uses, because recycled holders
     * keep whatever the previous item left on them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Data is read at the position argument, as are the type checks below.
        val realPosition = position
        val item = data[realPosition]
        // If the content is empty or fails to parse, this default model is kept, so later reads
        // see its default fields instead of failing the bind.
        var contentModel = ChatContentModel()
        if (item.content.length > 0) {
            try {
                contentModel = CommonConfig.instance.gson!!.fromJson(item.content, ChatContentModel::class.java)
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logger.error("msg_error", item.content, ex)

                // Parse failures are logged and also reported to the crash service with the raw
                // content, and binding continues with the default model.
                CrashReport.postCatchedException(Throwable("chat msg:${item.content}"))
            }
        }




        if (getItemViewType(position) == TYPE_TEXT) {
            // The colour check treats a fromId of "-1" like this device's own messages, while the
            // label checks in the branches below compare only against the device id.
            val holder = holder as PlayChatMsgViewHolder

            //设置用户名字字体颜色
            if (item.fromId != DeviceId.getDeviceId() && item.fromId != "-1") {
                   holder.nick_name.textColor = Color.parseColor("#FFAAF6")
                   holder.msgItem.textColor = Color.parseColor("#FFFFFF")
            } else {
                  holder.nick_name.textColor = Color.parseColor("#84FFFE")
                  holder.msgItem.textColor = Color.parseColor("#FFFFFF")
            }

            //设置headItemView的高度
            val itemParams = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams)
            // Size and margin are restored on every bind because the fallback branch further down
            // shrinks the row to zero; without this reset, a recycled holder would stay invisible.
            itemParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            itemParams.bottomMargin = DensityUtils.dpToPx(3f)
            holder.itemView.layoutParams = itemParams
            // Clears only the underline bit, which the "image" branch sets by overwriting the
            // whole flag set, so other item types reuse the holder without an underline.
            holder.msgItem.paint.flags = holder.msgItem.paint.flags and android.graphics.Paint.UNDERLINE_TEXT_FLAG.inv()
            when (item.msgType) {
                "icon" -> {
                    // Only the two greeting keys produce text; any other name yields an empty
                    // message, though the row stays visible.
                    val smileName = if (contentModel.name == GreetingKeys.like) {
                        "I like u~"
                    } else if (contentModel.name == GreetingKeys.hello) {
                        "Hello~"
                    }  else {
                        ""
                    }
                    holder.itemView.visibility = View.VISIBLE
                    holder.translate.visibility = View.GONE
                    // The sender test compares fromId with this device's id, so "Me: " marks
                    // locally sent messages and `gender` picks the label for everyone else.
                    if (item.fromId != DeviceId.getDeviceId()) {
                        if (gender == "female") {
                            holder.nick_name.text = "her : "
                            holder.msgItem.text = smileName
                        } else {
                            holder.nick_name.text = "he : "
                            holder.msgItem.text = smileName
                        }
                    } else {
                        holder.nick_name.text = "Me: "
                        holder.msgItem.text = smileName
                    }

                }

                "text" -> {
                    // Blank or missing text hides the row but keeps its wrap-content size, unlike
                    // the unknown-type branch, which also zeroes the size.
                    if (!contentModel.text.isNullOrBlank()) {

                        holder.itemView.visibility = View.VISIBLE

                        if (item.fromId != DeviceId.getDeviceId()) {
                            holder.translate.visibility = View.VISIBLE
                            if (gender == "female") {
                                holder.nick_name.text = "her : "
                                holder.msgItem.text = "" + contentModel.text?.trim()
                            } else {
                                holder.nick_name.text = "he : "
                                holder.msgItem.text = "" + contentModel.text?.trim()
                            }
                        } else {
                            holder.translate.visibility = View.GONE
                            holder.nick_name.text = "Me: "
                            holder.msgItem.text = "" + contentModel.text?.trim()
                            Logger.debug(TAG, "text=" + contentModel.text?.trim())
                        }
                    } else {
                        holder.itemView.visibility = View.GONE
                    }
                    // The listener is attached even when translate is hidden, and it receives the
                    // message TextView, so the translation result can be written straight into the
                    // row.
                    holder.translate.onClick {
                        listener.onTranslateClick(holder.msgItem,item)
                    }
                }

                "image" -> {
                    holder.itemView.visibility = View.VISIBLE
                    holder.translate.visibility = View.GONE
                    // Assigning the flag replaces all existing paint flags with the underline
                    // alone, which is why anti-aliasing is switched back on just after.
                    holder.msgItem.paint.flags = android.graphics.Paint.UNDERLINE_TEXT_FLAG
                    holder.msgItem.paint.isAntiAlias = true
                    if (item.fromId != DeviceId.getDeviceId()) {
                        if (gender == "female") {
                            holder.nick_name.text = "her : "
                            holder.msgItem.text = "[image]"
                        } else {
                            holder.nick_name.text = "he : "
                            holder.msgItem.text = "[image]"
                        }
                    } else {
                        holder.nick_name.text = "Me: "
                        holder.msgItem.text = "[image]"
                    }
                }

                "video" -> {
                    holder.itemView.visibility = View.VISIBLE
                    holder.translate.visibility = View.GONE
                    if (item.fromId != DeviceId.getDeviceId()) {
                        if (gender == "female") {
                            holder.nick_name.text = "her : "
                            holder.msgItem.text = "[video]"
                        } else {
                            holder.nick_name.text = "he : "
                            holder.msgItem.text = "[video]"
                        }
                    } else {
                        holder.nick_name.text = "Me: "
                        holder.msgItem.text = "[video]"
                    }
                }


                "whatsapp" -> {
                    holder.itemView.visibility = View.VISIBLE
                    holder.translate.visibility = View.GONE
                    if (item.fromId != DeviceId.getDeviceId()) {
                        if (gender == "female") {
                            holder.nick_name.text = "her : "
                            holder.msgItem.text = "[whatsapp]"
                        } else {
                            holder.nick_name.text = "he : "
                            holder.msgItem.text = "[whatsapp]"
                        }
                    } else {
                        holder.nick_name.text = "Me: "
                        holder.msgItem.text = "[whatsapp]"
                    }
                }


                else -> {
                    // Unknown message types are collapsed to zero size with no margin as well as
                    // hidden, so they leave no gap in the list.
                    val itemParams = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams)
                    itemParams.height = 0
                    itemParams.width = 0
                    itemParams.bottomMargin = 0
                    holder.itemView.layoutParams = itemParams
                    holder.itemView.visibility = View.GONE
                }
            }
            // Row clicks go to the listener for every text-holder type, including rows that were
            // hidden above.
            holder.itemView.onClick {
                listener.onItemClick(item)
            }
        } else  if (getItemViewType(position) == TYPE_VOICE) {
            val holder = holder as LiveChatVoiceHolder


            //设置用户名字字体颜色
            if (item.fromId != DeviceId.getDeviceId()) {
                if (gender == "female") {
                    holder.name.text = "her:"
                } else {
                    holder.name.text = "he:"
                }

                holder.name.textColor = -0x1
            } else {
                holder.name.text = "Me:"
                holder.name.textColor = Color.parseColor("#f9b721")

            }
            var voiceContent = ChatContentModel()
            if (item.content.length > 0) {
                try {
                    voiceContent = CommonConfig.instance.gson!!.fromJson(item.content, ChatContentModel::class.java)

                } catch (ex: Exception) {
                    Logger.error("msg_error", item.content, ex)
                }
            }

            // The voice content is parsed again here; on failure, duration and playUrl come from a
            // default model.
            holder.duration.text= TextChecker.formatDuration(voiceContent.duration,0)

            //播放语音
            holder.gsyVideoOptionBuilder = GSYVideoOptionBuilder()
            // A fresh player configuration is built on each bind, using the voice URL as both
            // source and play tag, with looping, full screen and touch controls turned off.
            holder.gsyVideoOptionBuilder?.setIsTouchWiget(false)
                ?.setUrl(voiceContent.playUrl)
                ?.setCacheWithPlay(true)
                ?.setRotateViewAuto(false)
                ?.setLockLand(false)
                ?.setPlayTag(voiceContent.playUrl)
                ?.setShowFullAnimation(false)
                ?.setNeedShowWifiTip(false)
                ?.setNeedLockFull(false)
                ?.setLooping(false)
                ?.setThumbPlay(false)
                ?.build(holder.player)


            // When playback finishes, the Lottie animation is paused so its state again shows "not
            // playing" for the click toggle below.
            holder.player.setVideoAllCallBack(object: GSYSampleCallBack(){
                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    val holder =  holder as LiveChatVoiceHolder

                    holder.voice_animation.pauseAnimation()

            }

            })

            // The toggle uses the animation's running state as the playing state: a click while
            // animating pauses both, and otherwise starts or resumes playback and loops the
            // animation.
            holder.itemView.onClick {

                val holder =  holder as LiveChatVoiceHolder

                if (holder.voice_animation.isAnimating) {  //录音播放中，取消录音播放
                    holder.player.onVideoPause()
                    holder.voice_animation.pauseAnimation()
                } else {
                    holder.player.resumeOrPrepare()
                    holder.voice_animation.playAnimation()
                    holder.voice_animation.repeatCount = 100
                    holder.voice_animation.repeatMode = LottieDrawable.RESTART
                }
            }
            holder.voice_animation.visibility = View.VISIBLE

        } else  if (getItemViewType(position) == TYPE_GIFT) {
            val holder = holder as PlayChatGiftViewHolder

            //设置用户名字字体颜色
            if (item.fromId != DeviceId.getDeviceId() && item.fromId != "-1") {
                holder.nick_name.text = if (gender == "female") "Her: " else "He: "
                holder.nick_name.textColor = Color.parseColor("#FFAAF6")
                holder.msgItem.textColor = Color.parseColor("#FFFFFF")
            } else {
                holder.nick_name.text = "Me: "
                holder.nick_name.textColor = Color.parseColor("#84FFFE")
                holder.msgItem.textColor = Color.parseColor("#FFFFFF")
            }
            //设置headItemView的高度
            val itemParams = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams)
            itemParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            itemParams.bottomMargin = DensityUtils.dpToPx(3f)
            holder.itemView.layoutParams = itemParams
            // Gift rows parse the same content as a GiftModel; on failure the default model is
            // used, so the type check below sees a non-lucky gift.
            var gift = GiftModel()

            if (item.content.length > 0) {
                try {
                    gift = CommonConfig.instance.gson!!.fromJson(item.content, GiftModel::class.java)
                } catch (ex: Exception) {
                    Logger.error("msg_error", item.content, ex)

                }
            }

            holder.itemView.visibility = View.VISIBLE
            if (item.fromId != DeviceId.getDeviceId() && item.fromId != "-1") {
                if (gender == "female") {

                } else {

                }
            } else {

            }

            // 幸运礼物和普通礼物分开处理
            if (gift.giftTypePack == GiftTypeValues.lucky) {
                // Lucky gifts are drawn as text only: the image view stays hidden and no image
                // load starts.
                val text = GiftSpanBuilder.buildLuckyGiftText("", gift, authorNickname)
                holder.msgItem.text = text
                holder.gift_iv?.visibility = View.GONE
            } else {
                holder.msgItem.text = ""
                val text = GiftSpanBuilder.buildSendGiftMessage(gift)
                holder.msgItem.text = text
                holder.gift_iv?.visibility = View.GONE
                // The image URL is looked up by gift name; when the name is unknown or loading
                // fails, the error drawable for that name is shown instead.
                val giftImageUrl = GiftResources.findGiftByName(gift.name)?.imageUrl
                ImageLoader2.with(holder.itemView)
                    .load(ImageUrlModel(giftImageUrl))
                    .error(GiftResources.getGiftDrawableRes(gift.name))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.gift_iv)
            }
            // For gifts not sent from this device and not marked "-1", the text is replaced with
            // the received-gift message, which also overrides the lucky-gift text set above.
            if (item.fromId != DeviceId.getDeviceId() && item.fromId != "-1") {
                holder.msgItem.text = GiftSpanBuilder.buildGotGiftMessage(gift)
            }

            // 显示撤回礼物按钮
            if (item.sendStatus == SendStatusTypes.cancelled && gift.giftTypePack != GiftTypeValues.lucky) {
                // A cancelled, non-lucky gift shows the withdrawn icon and tip, and its click
                // listener is removed so a recycled holder can't fire an old withdrawal.
                holder.cancelGift?.visibility = View.VISIBLE
                holder.cancelGift?.setImageResource(R.drawable.icon_gift_withdraw4)
                holder.cancelGift?.setOnClickListener(null)
                holder.cancelGiftTipTv?.visibility = View.VISIBLE
            } else if (item.sendTime > System.currentTimeMillis() -  CommonConfig.instance.giftTime && gift.coins >= CommonConfig.instance.vipLevel && gift.giftTypePack != GiftTypeValues.lucky) {
                // This branch is taken when the gift was sent less than `giftTime` before now and
                // its coins reach `vipLevel`; for example, with a giftTime of 60000 a gift sent
                // 30000 ms ago qualifies, and at 90000 ms it falls to the else branch.
                holder.cancelGift?.visibility = View.VISIBLE
                holder.cancelGift?.setImageResource(R.drawable.icon_gift_withdraw3)
                holder.cancelGiftTipTv?.visibility = View.GONE
                holder.cancelGift?.onClick {
                    // The status is checked again when clicked, because `updateCancelGiftStatus`
                    // may have marked the item cancelled after this row was bound.
                    if (item.sendStatus != SendStatusTypes.cancelled) {
                        PopupDialogs.createTipPopup(it.context, it.resources.getString(R.string.cancel_gift_confirm_pop), {
                        }, {
                            // Only the second popup callback tries the withdrawal; a false result
                            // from the listener shows the failure toast, and on success the row
                            // changes only once its status is updated and rebound.
                            if (!listener.tryCancelGift(item, gift)) {
                                ToastUtils.postToastResId(R.string.cancel_gift_fail_toast)
                            }
                        }, true, title = it.resources.getString(R.string.cancel_gift_pop_title), positiveText = it.resources.getString(R.string.cancel_gift_pop_cancel_button))
                            .show(it)
                    }
                }
            } else {
                // Both withdrawal views are hidden in every other case, so recycled rows don't
                // keep a withdrawal button.
                holder.cancelGift?.visibility = View.GONE
                holder.cancelGiftTipTv?.visibility = View.GONE
            }
        }
    }

    /**
     * Declared types are non-null, so play_chat_item must contain all five ids; otherwise creating
     * the holder throws.
     */
    class PlayChatMsgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var msgItem: TextView = view.findViewById<TextView>(R.id.live_msg_item)
        var translate: ImageView = view.findViewById(R.id.translate)
        var cancelGift: ImageView = view.findViewById(R.id.cancel_gift_iv)
        var cancelGiftTipTv: TextView = view.findViewById<TextView>(R.id.cancel_gift_tip_tv)
        var nick_name: TextView = view.findViewById(R.id.nick_name)
    }
    /**
     * Holds the views of a gift row; it is only paired with TYPE_GIFT in `onCreateViewHolder`.
     */
    class PlayChatGiftViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var msgItem: TextView = view.findViewById<TextView>(R.id.live_msg_item)
        var gift_iv: ImageView = view.findViewById(R.id.gift_iv)
        var cancelGift: ImageView = view.findViewById(R.id.cancel_gift_iv)
        var cancelGiftTipTv: TextView = view.findViewById<TextView>(R.id.cancel_gift_tip_tv)
        var nick_name: TextView = view.findViewById(R.id.nick_name)
    }

    /**
     * 加入最新拉取下来的消息
     */
    fun insertLatestMsg(latestList: List<ChatItem>) {
        // Appends the whole batch after the current last item with no id checks, and the range
        // notification starts at the old size.
        val lastDataIndex = data.size
        data.addAll(latestList)
        notifyItemRangeInserted(lastDataIndex, latestList.size)
    }

    /**
     * Sent messages are always appended. A received message is placed after the nearest item from
     * the end with a smaller id, so for ids [5, 8, 12] an incoming 10 stops at 8 and lands at
     * index 2, giving [5, 8, 10, 12].
     */
    fun insertMsg(msg: ChatItem, isSend: Boolean) {

        Logger.debug(TAG,"isSend->$isSend,msg->${msg.content}")
        var insertIndex = data.size
        if (!isSend) {
            var i = data.size - 1
            while (i >= 0) {
                // A received message whose positive id is already present is dropped with no
                // notification; ids of zero or below, or null, never count as duplicates.
                if (data[i].id != null &&  msg.id != null && data[i].id == msg.id && msg.id!!>0) {
                    return
                }
                // Items with a null id on either side are skipped when ordering, and if no smaller
                // id is found the insert index stays at the end of the list.
                if (data[i].id != null && msg.id != null){
                    if (data[i].id!!  < msg.id!!  ) {
                        insertIndex = i + 1
                        break
                    }
                }
                i--;
            }
        }

        // A single-item ranged notification keeps the insert animation, and it is only reached
        // when the message wasn't dropped as a duplicate.
        data.add(insertIndex, msg)
        Logger.info("LiveChatAdapter", "insertIndex:" + insertIndex + " data.size:" + data.size)
        notifyItemRangeInserted(insertIndex, 1)
        Logger.debug(TAG,"isSend->$isSend,hasInserted->${data.size}")
    }

    /**
     * Replaces the stored author id; this triggers no rebind.
     */
    fun setAuId(auId:String){
        this.authorId = auId
    }
    fun setName(name:String){
        this.authorNickname = name
    }

    // 设置撤回礼物状态到UI
    fun updateCancelGiftStatus(msg: ChatItem) {
        // Copies only sendStatus from the first item with the same id, then rebinds that row so
        // the gift branch redraws the withdrawal button state.
        if (data.isEmpty()) return
        var index = 0
        for (i in 0 until data.size) {
            val item = data[i]
            if (item.id == msg.id) {
                item.sendStatus = msg.sendStatus
                index = i
                break
            }
        }
        notifyItemChanged(index)
    }

    /**
     * Callbacks for row clicks, translation requests and gift withdrawal; `tryCancelGift` returns
     * false to show the failure toast.
     */
    interface PlayChatListener {

        fun onItemClick(item: ChatItem)


        fun tryCancelGift(item: ChatItem, gift: GiftModel): Boolean

        fun onTranslateClick(view: TextView, item: ChatItem)
    }


    /**
     * An empty history list leaves the current messages untouched; otherwise all rows are removed
     * and the history is inserted at the top as two ranged notifications.
     */
    fun updateHistoryMsg(historyList: ArrayList<ChatItem>) {
        if (historyList.isEmpty()) {
            return
        }
        val lastDataIndex = data.size
        data.clear()
        notifyItemRangeRemoved(0, lastDataIndex)
        data.addAll(0, historyList)
        notifyItemRangeInserted(0, historyList.size)
    }


    /**
     * Has the same replace-all behaviour as `updateHistoryMsg`: an empty list is ignored rather
     * than clearing the chat.
     */
    fun updateMsg(itemList: List<ChatItem>) {
        if (itemList.isEmpty()){
            return
        }

        val lastDataIndex = data.size
        data.clear()
        notifyItemRangeRemoved(0,lastDataIndex)
        data.addAll(itemList)
        notifyItemRangeInserted(0,itemList.size)
    }

}
