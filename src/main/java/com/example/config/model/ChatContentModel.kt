package com.example.config.model

import java.io.Serializable

/**
 * The JSON body of a chat message (ChatItem.content): its text or media, translation and the
 * reply options offered with it, or the gift it asks for (askGiftId).
 */
data class ChatContentModel(
    var type: String? = null,
    var text: String? = null,
    var name: String? = null,
    var translateStr: String? = null,
    var imageUrl: String? = null,
    var cover: String? = null,
    var playUrl: String? = null,
    var link: String? = null,
    var duration: Int = 0,
    var coins: Int = 0,
    var isLocked: Boolean? = null,
    var momentId: String? = null,
    var askGiftId: Long = 0L,
    var optionList: ArrayList<String> = arrayListOf()
) : Serializable {
    @JvmName("type") fun getType(): String? = type
    @JvmName("type") fun setType(type: String?) { this.type = type }
    @JvmName("text") fun getText(): String? = text
    @JvmName("text") fun setText(text: String?) { this.text = text }
    @JvmName("translateStr") fun getTranslateStr(): String? = translateStr
    @JvmName("translateStr") fun setTranslateStr(translateStr: String?) { this.translateStr = translateStr }
}
