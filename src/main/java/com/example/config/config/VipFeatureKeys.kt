package com.example.config.config

object VipFeatureKeys {
    val empty = ""
    val unlimitedMsg = "unlimitedMsg"
    val unlimitedMatch = "unlimitedMatch"
    val unlockProfileSecret = "unlockProfileSecret"
    val flipCamera = "flipCamera"
    val whoLikeMe = "whoLikeMe"
    val vipLogo = "vipLogo"
    val vipCustomerService = "vipCustomerService"
    val smsReminder = "smsReminder"
    val invisibleStatus = "invisibleStatus"
    val vipGift = "vipGift"
    val sendPhotoInMsg = "sendPhotoInMsg"
    val dailyCheckInReward = "dailyCheckInReward"
    val batchTranslate = "batchTranslate"
    /**
     * This value starts with capitals, as HDQuality, unlike every other key here. String equality
     * is case-sensitive.
     */
    val hdQuality = "HDQuality"
    val freeCallCardEachDay = "freeCallCardEachDay"
}
