/*
 * Turns a tapped gift-wall user into a Girl carrying their account id, nickname, avatar and type,
 * then posts it on RxBus under the JS_JUMP_GIRL_PROFILE tag.
 */
package com.example.config.giftwall

import com.example.config.model.GiftWallUser
import com.example.config.model.Girl
import com.hwangjr.rxbus.RxBus

class ProfileJumpListener : GiftWallAdapter.OnGiftUserClickListener {
    override fun onUserClick(user: GiftWallUser) {
        val girl = Girl(user.accountId, user.nickname)
        girl.udid = user.accountId
        girl.avatar = user.avatar
        girl.nickname = user.nickname
        girl.type = user.userType
        RxBus.get().post("JS_JUMP_GIRL_PROFILE", girl)
    }
}
