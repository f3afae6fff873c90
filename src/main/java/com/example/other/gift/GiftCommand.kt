/*
 * Pairs a gift with its sender; two commands are equal when their info and users are equal, and
 * info must be non-null.
 */
package com.example.other.gift

/**
 * 单个礼物命令，包含礼物信息和用户信息。
 */
class GiftCommand {
    var info: GiftInfo? = null
    var user: GiftUser? = null

    /** 判断两个礼物命令的礼物和用户是否都相同 */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GiftCommand) return false
        return info!! == other.info && user == other.user
    }
}
