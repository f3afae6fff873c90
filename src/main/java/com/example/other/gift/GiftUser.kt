package com.example.other.gift

/**
 * Sender and receiver of a gift shown in the combo animation. Two commands with equal users (and
 * equal gifts) are merged into one combo by GiftCommand.equals.
 */
data class GiftUser(
    private val userId: String?,
    private val targetId: String?,
    private val nickname: String?,
    private val targetName: String?,
    private val avatarUrl: String?,
    private val targetAvatarUrl: String?,
    private val level: Int,
) {
    fun getUserId(): String? = userId
    fun getTargetId(): String? = targetId
    fun getNickname(): String? = nickname
    fun getTargetName(): String? = targetName
    fun getAvatarUrl(): String? = avatarUrl
    fun getTargetAvatarUrl(): String? = targetAvatarUrl
    fun getLevel(): Int = level
}
