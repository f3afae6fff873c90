package com.example.config.model

import com.example.config.model.gift.GiftModel
import java.io.Serializable

/**
 * The server's app config: switches, texts, the official account and the gifts on sale.
 */
data class ConfigModel(
    var officialAccount: OfficialAccount = OfficialAccount(),
    var vipPrivilegeList: List<VipPrivilege>? = null,
    var rankTypeList: List<String>? = null,
    var defaultTags: List<String>? = null,
    var maxPriceShowLen: Int? = null,
    var needVipOfVcHistory: Boolean = false,
    var backpackRedTips: Boolean? = null,
    var printGirlCardShow: Boolean? = null,
    var showLoginBtn: Boolean? = null,
    var showNewcomerTask: Boolean? = null,
    var callFailedDesc: String? = null,
    var statusFeedPhotoDesc: String? = null,
    var managerDownloadUrl: String? = null,
    var giftList: ArrayList<GiftModel>? = null,
    var vipGiftList: ArrayList<GiftModel>? = null
) : Serializable {

    /** The app's official chat account. */
    data class OfficialAccount(
        var udid: String? = null,
        var nickname: String? = null,
        var avatar: String? = null,
        var locale: String? = null
    ) : Serializable

    /** A VIP privilege and the lowest VIP level (subVipType) that has it. */
    data class VipPrivilege(
        var type: String? = null,
        var subVipType: Int? = null
    ) : Serializable
}
