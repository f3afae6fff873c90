/*
 * Mutable profile that is filled from either a Girl or a VideoCallBean through the two apply
 * methods. Most nullable source fields are copied only when they are non-null, so a later apply
 * call overwrites earlier values field by field and keeps the rest. Age is always overwritten, and
 * coinsPerMin is always overwritten only by applyVideoCall.
 */
package com.example.other.call2

import com.example.config.model.Girl
import com.example.config.model.TagList
import com.example.config.model.VideoCallBean

class GirlProfile {

    var nickname: String? = null
    private var avatarListValue: ArrayList<Girl.AvatarBean>? = null
    private val defaultAvatarList: ArrayList<Girl.AvatarBean> = arrayListOf(Girl.AvatarBean("", 0, 0))
    /**
     * The getter falls back to a one-entry default list when the stored value is null or empty, so
     * it never returns null or an empty list.
     */
    var avatarList: ArrayList<Girl.AvatarBean>?
        get() = avatarListValue?.takeIf { it.isNotEmpty() } ?: defaultAvatarList
        set(value) {
            avatarListValue = value
        }
    var age: Int = 0
    var girlId: String = "0"
    var desc: String? = null
    var gender: String = "female"
    var locale: String? = null
    var coinsPerMin: Int? = null
    var showTagList: List<TagList>? = null

    fun applyGirl(girl: Girl) {
        girl.nickname?.let { nickname = it }
        age = girl.age
        girl.authorId?.let { girlId = it }
        girl.avatarList?.let { avatarList = it }
        girl.description?.let { desc = it }
        girl.gender?.let { gender = it }
        girl.locale?.let { locale = it }
        // The value is converted with toInt before it is stored.
        girl.coinsPerMin?.let { coinsPerMin = it.toInt() }
        girl.showTagList?.let { showTagList = it }
    }

    fun applyVideoCall(videoCallBean: VideoCallBean) {
        videoCallBean.nickname?.let { nickname = it }
        age = videoCallBean.age
        videoCallBean.girlId?.let { girlId = it }
        videoCallBean.avatarList?.let { avatarList = it }
        videoCallBean.desc?.let { desc = it }
        videoCallBean.gender?.let { gender = it }
        videoCallBean.locale?.let { locale = it }
        // This assignment is unconditional, so a null value in the bean clears any earlier price,
        // unlike in applyGirl.
        coinsPerMin = videoCallBean.coinsPerMin
    }

}
