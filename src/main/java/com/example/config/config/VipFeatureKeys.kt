/*
 * VIP feature keys as strings. Several keys also have get-prefixed functions and capitalized alias
 * properties, so their getters and functions carry JVM names to avoid signature clashes.
 */
package com.example.config.config

object VipFeatureKeys {
    /**
     * The getter is renamed because getEmpty() is declared. EMPTY compiles to getEMPTY, a
     * different name, and currentFeature also returns this value.
     */
    @get:JvmName("emptyProperty")
    val empty = ""
    val unlimitedMsg = "unlimitedMsg"
    @get:JvmName("unlimitedMatchProperty")
    val unlimitedMatch = "unlimitedMatch"
    val unlockProfileSecret = "unlockProfileSecret"
    @get:JvmName("flipCameraProperty")
    val flipCamera = "flipCamera"
    /**
     * The getter is renamed because the WhoLikeMe alias below compiles to getWhoLikeMe.
     */
    @get:JvmName("whoLikeMeProperty") val whoLikeMe = "whoLikeMe"
    val vipLogo = "vipLogo"
    val vipCustomerService = "vipCustomerService"
    val smsReminder = "smsReminder"
    @get:JvmName("invisibleStatusProperty")
    val invisibleStatus = "invisibleStatus"
    @get:JvmName("vipGiftProperty")
    val vipGift = "vipGift"
    val sendPhotoInMsg = "sendPhotoInMsg"
    val dailyCheckInReward = "dailyCheckInReward"
    val batchTranslate = "batchTranslate"
    /**
     * This value starts with capitals, unlike the other keys.
     */
    val hdQuality = "HDQuality"
    val freeCallCardEachDay = "freeCallCardEachDay"

    fun getEmpty() = empty
    fun getFlipCamera() = flipCamera
    /**
     * The function is renamed because the InvisibleStatus alias already takes getInvisibleStatus;
     * Java callers use getInvisibleStatusFn.
     */
    @JvmName("getInvisibleStatusFn") fun getInvisibleStatus() = invisibleStatus
    /**
     * This has the same clash as above, this time with the UnlimitedMatch alias.
     */
    @JvmName("getUnlimitedMatchFn") fun getUnlimitedMatch() = unlimitedMatch
    fun getVipGift() = vipGift
    val EMPTY get() = empty
    val InvisibleStatus get() = invisibleStatus
    val UNLIMITED_MATCH get() = unlimitedMatch
    val UnlimitedMatch get() = unlimitedMatch
    val WhoLikeMe get() = whoLikeMe

    /**
     * Same string as PurchasePageTypes.privateVideo.
     */
    val privateVideo = "privateVideo"
    /** The privilege the live call page offers: none in particular. */
    val currentFeature get() = empty
    /**
     * giftScene() returns vipGift, which is "vipGift".
     */
    fun giftScene() = vipGift
    /** Whether this user is in the free-coins test group: no. */
    fun isFreeCoinsTest(): Boolean = false
}
