/*
 * Shows a live-stream chat list in a RecyclerView, with text-like messages in one row layout and
 * gifts in another. Callers feed ChatItem lists through the insert and update methods, which
 * change the shared data list and then send the matching RecyclerView notification. At bind time
 * each row's JSON content is parsed: as a ChatContentModel for text rows and as a GiftModel for
 * gift rows. The row then gets a sender label, a color and click handlers. User actions such as
 * report, translate, row click and gift withdrawal go back to the screen through
 * MessageActionListener.
 */
package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.example.config.CommonConfig
import com.example.config.config.CountConstants
import com.example.config.DensityUtils
import com.example.config.DeviceId
import com.example.config.GiftResources
import com.example.config.config.GreetingKeys
import com.example.config.ImageLoader2
import com.example.config.Logger
import com.example.config.config.GiftTypeValues
import com.example.config.ToastUtils
import com.example.config.throttleClick
import com.example.config.ImageUrlModel
import com.example.config.chat.GiftSpanBuilder
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.gift.GiftModel
import com.example.other.R as OtherR
import com.brasabex.video.live.R
import app.popup.PopupDialogs
import com.tencent.bugly.crashreport.CrashReport

import org.jetbrains.anko.textColor

/**
 * The adapter keeps no copy of its rows beyond data. gender and authorNickname are read at each
 * bind, so changing them only affects rows bound after that.
 */
@SuppressLint("NotifyDataSetChanged")
class LiveChatAdapter(var gender: String, var authorId: String, var authorNickname: String, var listener: MessageActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for items whose msgType is "gift". It selects the play_gift_item layout and
     * LiveMsgGiftViewHolder, and every other msgType maps to TYPE_TEXT.
     */
    val TYPE_GIFT = 3
    /**
     * Backing list for all rows. Every method that changes it sends a notify call right after, so
     * positions stay in line with what RecyclerView holds.
     */
    val data = arrayListOf<ChatItem>()
    val TYPE_TEXT = 0

    /**
     * Callbacks for row actions. The adapter only forwards each event with the bound ChatItem and
     * does not change data itself.
     */
    interface MessageActionListener {
        fun onReport(item: ChatItem)
        fun onTranslate(view: TextView, item: ChatItem)
        fun onItemClick(item: ChatItem)
        /**
         * Returning false makes the adapter show the cancel-gift failure toast.
         */
        fun onCancelGift(item: ChatItem?, gift: GiftModel): Boolean

    }

    /**
     * Holder for text, icon, image, video, voice and whatsapp rows, built from live_chat_item.
     */
    class LiveMsgViewHolder : RecyclerView.ViewHolder {
        var msgItem: TextView
        var translate: ImageView
        var cancelGift: ImageView
        var cancelGiftTipTv: TextView
        var report_iv: ImageView

        constructor(view: View) : super(view) {
            msgItem = view.findViewById(R.id.live_msg_item)
            translate = view.findViewById(R.id.translate)
            cancelGift = view.findViewById(R.id.cancel_gift_iv)
            cancelGiftTipTv = view.findViewById(R.id.cancel_gift_tip_tv)
            report_iv = view.findViewById(R.id.report_iv)
        }
    }

    /**
     * Holder for gift rows, built from play_gift_item. It has no report or translate view.
     */
    class LiveMsgGiftViewHolder : RecyclerView.ViewHolder {
        var msgItem: TextView
        var gift_iv: ImageView
        var cancelGift: ImageView
        var cancelGiftTipTv: TextView

        constructor(view: View) : super(view) {
            msgItem = view.findViewById(R.id.live_msg_item)
            gift_iv = view.findViewById(R.id.gift_iv)
            cancelGift = view.findViewById(R.id.cancel_gift_iv)
            cancelGiftTipTv = view.findViewById(R.id.cancel_gift_tip_tv)
        }
    }

    /**
     * Linear scan that returns the index of the first item whose id equals item.id, or -1 when
     * none matches.
     */
    private fun findMsgPosition(item: ChatItem): Int {
        data.forEachIndexed { index, chatItem ->
            if (item.id == chatItem.id)
                return index
        }
        return -1
    }

    /**
     * Drops every row and forces a full rebind.
     */
    fun clearAllData() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    /**
     * Only the exact string "gift" picks the gift layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return if (item.msgType == "gift") TYPE_GIFT else TYPE_TEXT
    }

    /**
     * Appends the whole batch after the current last row without checking ids, so an item already
     * present is added a second time.
     */
    fun insertLatestMsg(latestList: List<ChatItem>) {
        val insertIndex: Int = data.size
        data.addAll(latestList)
        notifyItemRangeInserted(insertIndex, latestList.size)
    }

    /**
     * Gifts are always appended. For other messages the loop walks from the end looking for a
     * place after the last row with a smaller id. With ids ordered 1, 2, 4 and a new id 3, it
     * stops at id 2 (index 1), so the new message goes in at index 2. If no row has a smaller or
     * non-null comparable id, insertIndex stays at data.size.
     */
    fun insertMsg(msg: ChatItem, isGift: Boolean) {
        var insertIndex = if (isGift) data.size else data.size
        if (!isGift) {
            for (i in data.size - 1 downTo 0) {
                val id = data[i].id
                val msgId = msg.id
                // A row with the same non-null id makes the method return without inserting, so
                // duplicate text messages are ignored. Rows with a null id are skipped over.
                if (id == null || msgId == null || id != msgId) {
                    if (id != null && msgId != null && id < msgId) {
                        insertIndex = i + 1
                        break
                    }
                } else return
            }
        }
        data.add(insertIndex, msg)
        Logger.e("LiveChatAdapter", "insertIndex:" + insertIndex + " data.size:" + data.size)
        notifyItemRangeInserted(insertIndex, 1)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is read through holder.adapterPosition. The view type below is chosen from
        // position.
        val item = data[holder.adapterPosition]
        var chatContent: ChatContentModel = ChatContentModel()
        if (item.content.isNotEmpty()) {
            try {
                // If parsing fails, chatContent stays an empty model so the row still binds, and the raw
                // content is sent to Bugly as a caught exception.
                chatContent = CommonConfig.instance.gson!!.fromJson(item.content, ChatContentModel::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.d("msg_error", item.content, e)
                var errorMessage="chat msg:"
                errorMessage += item.content
                CrashReport.postCatchedException(Throwable(errorMessage))
            }
        }
        // Size and margin are reset on every bind because an unhandled message type collapses its
        // row to 0×0 further down. Without this reset, a recycled holder would stay invisible for
        // the next item.
        var layoutParams = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams)
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.bottomMargin = DensityUtils.dp2px(5f)
        holder.itemView.layoutParams = layoutParams
        when (getItemViewType(position)) {
            TYPE_GIFT -> {
                val holder: LiveMsgGiftViewHolder = holder as LiveMsgGiftViewHolder
                // A fromId equal to this device's id, or "-1", counts as the user's own gift and
                // is drawn in the highlight color. Other senders are white.
                if (item.fromId == DeviceId.deviceId || item.fromId == "-1") {
                    holder.msgItem.textColor = Color.parseColor("#f9b721")
                } else {
                    holder.msgItem.textColor = Color.parseColor("#FFFFFF")
                }
                // The same content string is parsed again as a GiftModel. On failure the default
                // GiftModel is kept and only a debug log is written.
                var gift = GiftModel()
                if (item.content.isNotEmpty()) {
                    try {
                        gift = CommonConfig.instance.gson!!.fromJson(item.content, GiftModel::class.java)
                    } catch (e: Exception) {
                        Logger.d("msg_error", item.content, e)
                    }
                }

                holder.itemView.visibility = View.VISIBLE
                // The label depends on the sender: "Me:" for own gifts, otherwise "her :" when
                // gender is "female" and "he :" in every other case.
                var msg = if (item.fromId == DeviceId.deviceId || item.fromId == "-1") "Me:" else if (gender == "female") "her :" else "he :"
                // Lucky gifts get a span-built line that includes the streamer's nickname and no
                // separate icon. Other gifts show the prefix plus an icon.
                if (gift.giftTypePack == GiftTypeValues.lucky) {
                    holder.msgItem.text = GiftSpanBuilder.buildLuckyGiftText(msg, gift, authorNickname)
                    holder.gift_iv.visibility = View.GONE
                } else {
                    holder.msgItem.text = msg
                    holder.gift_iv.visibility = View.VISIBLE
                    // Loads the remote image found for the gift's name. If that fails or no URL is
                    // found, it falls back to a bundled drawable for the same name.
                    ImageLoader2
                        .with(holder.itemView)
                        .load(ImageUrlModel(GiftResources.findGiftByName(gift.name)?.imageUrl))
                        .error(GiftResources.getGiftDrawableRes(gift.name))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.gift_iv)
                }

                // A sendStatus of countThree shows the withdrawn icon and tip, and its click
                // listener is removed so a recycled holder cannot trigger a second withdrawal. The
                // next branch applies only to gifts sent within giftTime milliseconds whose coins
                // are at least CommonConfig.instance.vipLevel. Lucky gifts never get either state.
                if (item.sendStatus == CountConstants.countThree && gift.giftTypePack != GiftTypeValues.lucky) {
                    holder.cancelGift.visibility = View.VISIBLE
                    holder.cancelGift.setImageResource(R.drawable.icon_gift_withdraw4)
                    holder.cancelGift.setOnClickListener(null)
                    holder.cancelGiftTipTv.visibility = View.VISIBLE
                } else if ((item.sendTime > (System.currentTimeMillis() - CommonConfig.instance.giftTime)) && gift.coins >= CommonConfig.instance.vipLevel && gift.giftTypePack != GiftTypeValues.lucky) {
                    // Recently sent gift: offer to withdraw it after confirmation
                    holder.cancelGift.visibility = View.VISIBLE
                    holder.cancelGift.setImageResource(R.drawable.icon_gift_withdraw3)
                    holder.cancelGiftTipTv.visibility = View.GONE
                    // sendStatus is checked again at click time because updateCancelGiftStatus may
                    // have changed the item after this row was bound.
                    holder.cancelGift.throttleClick {
                        if (item.sendStatus != CountConstants.countThree) {
                            PopupDialogs.createTipPopup(it.context, it.resources.getString(R.string.cancel_gift_confirm_pop), {
                            },{
                                // The second lambda runs when the dialog's action is confirmed. A
                                // false result from the listener shows the failure toast.
                                if (!listener.onCancelGift(item, gift)){
                                    ToastUtils.postToastResId(R.string.cancel_gift_fail_toast)
                                }
                            }, true, title = it.resources.getString(OtherR.string.cancel_gift_pop_title), positiveText = it.resources.getString(OtherR.string.cancel_gift_pop_cancel_button)).show(it)

                        }
                    }
                } else {
                    // Hides both withdrawal views so a recycled holder does not keep the icon from
                    // an earlier gift.
                    holder.cancelGift.visibility = View.GONE
                    holder.cancelGiftTipTv.visibility = View.GONE
                }
            }
            else -> {
                // Text-style rows share the same color rule as gifts. The report and row-click
                // handlers are attached for every msgType, including unhandled ones.
                val holder: LiveMsgViewHolder = holder as LiveMsgViewHolder
                if (item.fromId == DeviceId.deviceId || item.fromId == "-1") {
                    holder.msgItem.textColor = Color.parseColor("#f9b721")
                } else {
                    holder.msgItem.textColor = Color.parseColor("#FFFFFF")
                }

                holder.report_iv.throttleClick {
                    listener.onReport(item)
                }
                // Set to false only by the fallback branch, which triggers the row collapse after
                // the when.
                var handled = true
                when (item.msgType) {
                    "text" -> {
                        // A text message whose parsed text is null or blank is hidden. This also
                        // covers content that failed to parse above, because chatContent then
                        // stays the empty model.
                        if (chatContent.text.isNullOrBlank()) {
                            holder.itemView.visibility = View.GONE
                        } else {
                            holder.itemView.visibility = View.VISIBLE
                            // In this branch and the media branches below, only the device id
                            // counts as "Me". An item with fromId "-1" is colored as own but
                            // labeled "her"/"he", and for text it also shows the translate icon.
                            if (item.fromId == DeviceId.deviceId) {
                                holder.translate.visibility = View.GONE
                                holder.msgItem.text = "Me: " + chatContent.text?.trim()
                            } else {
                                holder.translate.visibility = View.VISIBLE
                                if (gender == "female") {
                                    holder.msgItem.text = "her : " + chatContent.text?.trim()
                                } else {
                                    holder.msgItem.text = "he : " + chatContent.text?.trim()
                                }
                            }
                        }
                        // The translate handler is set even when the icon is hidden. It passes the
                        // TextView so the listener can write the translated text into it.
                        holder.translate.throttleClick {
                            listener.onTranslate(holder.msgItem,item)
                        }
                    }
                    "icon" -> {
                        // Only the two known greeting keys map to a caption. Any other name gives
                        // an empty caption, so the row shows just the sender prefix.
                        val imgName = chatContent.name
                        val imgStr = when {
                            imgName == GreetingKeys.like -> "I like u~"
                            imgName == GreetingKeys.hello -> "Hello~"
                            else -> ""
                        }
                        holder.itemView.visibility = View.VISIBLE
                        holder.translate.visibility = View.GONE
                        if (item.fromId != DeviceId.deviceId) {
                            if (gender == "female") {
                                holder.msgItem.text = "her : " + imgStr
                            } else {
                                holder.msgItem.text = "he : " + imgStr
                            }
                        } else {
                            holder.msgItem.text = "Me: $imgStr"
                        }

                    }
                    "image" -> {
                        // The image, video, voice and whatsapp branches show a bracketed
                        // placeholder instead of the media, and none of them offers translation.
                        holder.itemView.visibility = View.VISIBLE
                        holder.translate.visibility = View.GONE
                        if (item.fromId != DeviceId.deviceId) {
                            if (gender == "female") {
                                holder.msgItem.text = "her : [image]"
                            } else {
                                holder.msgItem.text = "he : [image]"
                            }
                        } else {
                            holder.msgItem.text = "Me: [image]"
                        }

                    }
                    "video" -> {
                        holder.itemView.visibility = View.VISIBLE
                        holder.translate.visibility = View.GONE
                        if (item.fromId != DeviceId.deviceId) {
                            if (gender == "female") {
                                holder.msgItem.text = "her : [video]"
                            } else {
                                holder.msgItem.text = "he : [video]"
                            }
                        } else {
                            holder.msgItem.text = "Me: [video]"
                        }

                    }
                    "voice" -> {
                        holder.itemView.visibility = View.VISIBLE
                        holder.translate.visibility = View.GONE
                        if (item.fromId != DeviceId.deviceId) {
                            if (gender == "female") {
                                holder.msgItem.text = "her : [voice]"
                            } else {
                                holder.msgItem.text = "he : [voice]"
                            }
                        } else {
                            holder.msgItem.text = "Me: [voice]"
                        }

                    }
                    "whatsapp" -> {
                        holder.itemView.visibility = View.VISIBLE
                        holder.translate.visibility = View.GONE
                        if (item.fromId != DeviceId.deviceId) {
                            if (gender == "female") {
                                holder.msgItem.text = "her : [whatsapp]"
                            } else {
                                holder.msgItem.text = "he : [whatsapp]"
                            }
                        } else {
                            holder.msgItem.text = "Me: [whatsapp]"
                        }
                    }
                    else -> {
                        // Any other msgType, including an unexpected non-gift type, is not shown.
                        handled = false
                    }
                }
                // Visibility GONE alone would still leave the fixed bottom margin. Setting zero
                // width, height and margin removes the gap entirely until the row is rebound.
                if (!handled) {
                    layoutParams = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams)
                    layoutParams.height = 0
                    layoutParams.width = 0
                    layoutParams.bottomMargin = 0
                    holder.itemView.layoutParams = layoutParams
                    holder.itemView.visibility = View.GONE
                }

                // The row-click handler is set last, so it is also attached to collapsed rows.
                holder.itemView.throttleClick {
                    listener.onItemClick(item)
                }

            }
        }
    }

    /**
     * Any view type other than TYPE_GIFT inflates the text layout. This matches getItemViewType
     * returning only the two constants.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_GIFT -> {
                LiveMsgGiftViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.play_gift_item, parent, false))
            }
            else -> {
                LiveMsgViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.live_chat_item, parent, false))
            }
        }
    }

    /**
     * Only stores the id. No row is rebound.
     */
    fun updateAId(id: String) {
        this.authorId = id
    }

    /**
     * Copies sendStatus onto the first row with the same id and rebinds that row, which switches
     * its withdraw icon. If no id matches, findIndex stays 0 and the first row is rebound instead.
     */
    fun updateCancelGiftStatus(msg: ChatItem) {
        if (data.isEmpty()) return
        var findIndex = 0
        for ((index, chatItem) in data.withIndex()) {
            if (chatItem.id == msg.id) {
                chatItem.sendStatus = msg.sendStatus
                findIndex = index
                break
            }
        }
        notifyItemChanged(findIndex)
    }

    /**
     * Sets the gender used for the "her"/"he" labels. Existing rows keep their old label until
     * they are rebound.
     */
    fun updateGender(ge: String) {
        this.gender = ge
    }

    /**
     * Replaces all rows with the history list. An empty list leaves the current rows untouched.
     * The range-removed call is followed by a full dataset change.
     */
    fun updateHistoryMsg(historyList: ArrayList<ChatItem>) {
        Logger.d("currentThread:", Thread.currentThread().toString())
        if (historyList.isNotEmpty()) {
            if (data.size > 0) {
                val size = data.size
                data.clear()
                notifyItemRangeRemoved(0, size)
            }
            data.addAll(historyList)
            notifyDataSetChanged()
        }
    }

    /**
     * Same replacement as updateHistoryMsg, but it reports the new rows as a range inserted from 0
     * instead of a full dataset change. An empty itemList is ignored.
     */
    fun updateMsg(itemList: List<ChatItem>) {
        if (itemList.isNotEmpty()) {
            if (data.size > 0) {
                val size = data.size
                data.clear()
                notifyItemRangeRemoved(0, size)
            }
            data.addAll(itemList)
            notifyItemRangeInserted(0, itemList.size)
        }
    }
}
