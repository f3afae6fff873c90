/*
 * Binds LiveMessage items to chat rows, turning text, entry and gift messages into styled text
 * prefixed by a user-type tag, a VIP icon and the nickname. New messages are added at the end of
 * the list. Removing a text message also records its id in a cached list, and updateHistoryMsg
 * filters those ids out of incoming history before replacing every row. Both methods build the
 * same cache key, so a removed message stays filtered from later history loads. Rows whose text is
 * blank are hidden rather than taken out of the data.
 */
package com.example.other.liveroom.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.DeviceId
import com.example.config.chat.GiftSpanBuilder
import com.example.config.config.MessageTypes
import com.example.config.config.RoomKeys
import com.example.config.config.GiftTypeValues
import com.example.config.model.liveroom.LiveMessage
import com.example.config.throttleClick
import com.example.other.R
import org.jetbrains.anko.textColor

/**
 *  聊天区的适配器
 */
class LiveRoomChatAdapter(layoutResId: Int, var list: MutableList<LiveMessage>?) :
    BaseQuickAdapter<LiveMessage, BaseViewHolder>(
        layoutResId,
        list
    ) {
    companion object {
        /**
         * Prefix of the cache key for removed text-message ids; the suffix is
         * CommonConfig.instance.isLive, so each value of that flag keeps its own list.
         */
        private const val RemoveTextKeyPrefix = "text"
    }

    var TYPE_TEXT = 0
        private set
    val TYPE_IMG = 1
    val TYPE_VOICE = 2
    val TAG = "LiveRoomChatAdapter"
    var roomType = RoomKeys.liveRoom


    fun clearAllData() {
        data.clear()
        notifyDataSetChanged()
    }

    /**
     * Builds the gift line as tag, VIP icon and "nickname: ", then "send a gift [", the gift name
     * in bold 14sp #f9b721, and finally "]x" with the count.
     */
    fun getGiftStyle(msg: LiveMessage): CharSequence {
        val builder = SpannableStringBuilder()
        val senderInfo = msg.senderInfo
        if (!senderInfo?.showType.isNullOrEmpty()) {
            GiftSpanBuilder.appendUserTypeTag(builder, msg)
        }
        if (senderInfo?.vip == true) {
            GiftSpanBuilder.appendVipIcon(builder, msg)
        }
        var name: String? = null
        if (!senderInfo?.nickname.isNullOrEmpty()) {
            name = senderInfo?.nickname + ": "
        }
        if (!name.isNullOrEmpty()) {
            GiftSpanBuilder.appendNickname(builder, name)
        }

        val span = TextAppearanceSpan(
            null, Typeface.BOLD,
            DensityUtils.sp(14f),
            ColorStateList.valueOf(Color.parseColor("#f9b721")), null
        )

        val receiverInfo = msg.receiverInfo
        val toName = receiverInfo?.nickname

        // For example, in a multRoom with receiver "Ann" and 3 of "Rose", the text after the
        // prefix reads "send a gift to Ann [Rose]x3".
        val middleStr = if (roomType == RoomKeys.multRoom && toName != null)
            "send a gift to $toName ["
        else
            "send a gift ["

        val giftMsg = msg.giftMessage
        val lastStr = "]x${giftMsg?.giftNum}"
        builder.append(middleStr)
        if (giftMsg != null) {
            giftMsg.giftName?.let {
                val start = builder.length
                builder.append(it)
                // Only the gift name's own range gets the span, so the brackets and the count keep
                // the row's text color.
                builder.setSpan(
                    span, start, start + it.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        builder.append(lastStr)
        return builder
    }

    /**
     * 聊天区  聊天消息
     */
    fun getMessageStyle(msg: LiveMessage): CharSequence {
        // The body is the translated text when isTranslate is set, otherwise the original text.
        val textMsg = msg.textMessage
        val message =
            if (textMsg != null) {
                if (textMsg.isTranslate) {
                    textMsg.translate
                } else {
                    textMsg.text
                }
            } else {
                null
            }

        var name: String? = null
        val builder = SpannableStringBuilder()
        val senderInfo = msg.senderInfo

        if (!senderInfo?.showType.isNullOrEmpty()) {
            GiftSpanBuilder.appendUserTypeTag(builder, msg)
        }

        if (senderInfo?.vip == true) {
            GiftSpanBuilder.appendVipIcon(builder, msg)
        }

        if (!senderInfo?.nickname.isNullOrEmpty()) {
            // Entry notices get "name " so that the name runs into the body, while chat messages
            // get "name: ".
            name = if (msg.messageType == MessageTypes.enterLive) {
                "${senderInfo?.nickname} "
            } else {
                "${senderInfo?.nickname}: "
            }
        }
        if (!name.isNullOrEmpty()) {
            GiftSpanBuilder.appendNickname(builder, name)
        }
        builder.append(message.toString())
        return builder
    }

    /**
     * Always appends at the end whatever reverse is, notifying one inserted row at the old size.
     */
    fun insertMsg(msg: LiveMessage, reverse: Boolean) {
        val index = data.size
        data.add(index, msg)
        notifyItemRangeInserted(index, 1)
    }

    //移除消息，并把文本消息的 id 记入本地屏蔽列表
    fun removeMsg(msg: LiveMessage) {
        try {
            val position = data.indexOf(msg)
            if (position != -1) {
                data.removeAt(position)
                notifyItemRemoved(position)
                // Rows after the removed one shift up, so their positions are rebound; removing
                // index 2 of 5 leaves 4 rows and refreshes positions 2 and 3.
                val end = data.size - position
                if (end > 0) {
                    notifyItemRangeChanged(position, end)
                }
                msg.textMessage?.let {
                    // Only ids above zero are recorded; the cached list is copied into an
                    // ArrayList, extended and written back whole.
                    if (it.id > 0) {
                        val key = RemoveTextKeyPrefix + CommonConfig.instance.isLive
                        val list = CacheUtils.getInstance()
                            .getList(key, Long::class.java)
                        val hashList = ArrayList(list)
                        hashList.add(it.id)
                        CacheUtils.getInstance().putList(key, hashList)
                    }
                }
            }
        } catch (throwable: Throwable) {
        }
    }

    fun updateHistoryMsg(historyList: ArrayList<LiveMessage>) {
        if (historyList.isNotEmpty()) {
            val key = RemoveTextKeyPrefix + CommonConfig.instance.isLive
            val list = CacheUtils.getInstance().getList(key, Long::class.java)
            val hashList = ArrayList(list)
            // For each stored id, only the first history message carrying that id is removed; the
            // loop bound is recomputed per id because earlier removals shrink the list.
            hashList.forEach { id ->
                val end = historyList.size - 1
                var index = 0
                while (index <= end) {
                    if (historyList[index].textMessage?.id == id) {
                        historyList.removeAt(index)
                        break
                    }
                    index++
                }
            }
            // Old rows are reported removed before the filtered history is inserted at position 0;
            // an empty history leaves the current rows untouched.
            val size = data.size
            data.clear()
            notifyItemRangeRemoved(0, size)
            data.addAll(0, historyList)
            notifyItemRangeInserted(0, historyList.size)
        }
    }


    /**
     * The row is colored #f9b721 when the sender's udid matches this device or is "-1", and white
     * otherwise.
     */
    override fun convert(holder: BaseViewHolder, item: LiveMessage) {
        val textView = holder.getView<TextView>(R.id.live_msg_item)
        val translated = holder.getView<ImageView>(R.id.translate)
        textView.maxLines = 5

        if (item.senderInfo?.udid == DeviceId.getDeviceId()) {
            textView.textColor = Color.parseColor("#f9b721")
        } else if (item.senderInfo?.udid == "-1") {
            textView.textColor = Color.parseColor("#f9b721")
        } else {
            textView.textColor = Color.parseColor("#FFFFFF")
        }

        translated.visibility = View.GONE
        if (item.messageType == MessageTypes.text || item.messageType == MessageTypes.enterLive) {
            val originText = item.textMessage?.text?.trim()
            // Visibility tests only the original text, even when a translation is shown; a blank
            // row is hidden but keeps its slot in the list.
            if (originText.isNullOrBlank()) {
                holder.itemView.visibility = View.GONE
            } else {
                holder.itemView.visibility = View.VISIBLE
                textView.text = getMessageStyle(item)
            }

        } else if (item.messageType == MessageTypes.gift) {
            holder.itemView.visibility = View.VISIBLE
            val giftMessage = item.giftMessage
            // Lucky gifts use GiftSpanBuilder's own layout; all other gift types use getGiftStyle.
            if (giftMessage?.giftTypePack == GiftTypeValues.lucky) {
                textView.text = GiftSpanBuilder.buildLuckyGiftMessage(item)
            } else {
                textView.text = getGiftStyle(item)
            }
        }


        // Throttled clicks on the report icon are forwarded to the adapter's child-click handling
        // with the row's current position.
        holder.getView<ImageView>(R.id.report_iv)?.throttleClick {
            setOnItemChildClick(it, holder.adapterPosition)
        }
    }
}
