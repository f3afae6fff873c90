package com.example.config.model

import com.example.config.model.gift.GiftModel
import java.io.Serializable

/**
 * The server's app config: switches, texts, the official account, the gifts on sale and the
 * support chat's question tree.
 */
data class ConfigModel(
    var officialAccount: OfficialAccount = OfficialAccount(),
    var vipPrivilegeList: List<VipPrivilege>? = null,
    var rankTypeList: List<String>? = null,
    var defaultTags: List<String>? = null,
    var tagListAlt: List<String>? = null,
    var homeTabs: List<String>? = null,
    var maxPriceShowLen: Int? = null,
    var whatsAppCoins: Int? = null,
    var needVipOfVcHistory: Boolean = false,
    var backpackRedTips: Boolean? = null,
    var backpackEnabled: Boolean? = null,
    var printGirlCardShow: Boolean? = null,
    var showLoginBtn: Boolean? = null,
    var showPostStatusBtn: Boolean? = null,
    var showNewcomerTask: Boolean? = null,
    var callFailedDesc: String? = null,
    var statusFeedPhotoDesc: String? = null,
    var managerDownloadUrl: String? = null,
    var loginRequired: Boolean? = null,
    var newMsgFlag: Boolean? = null,
    var tipBarEnabled: Boolean? = null,
    var sideBtnType: String? = null,
    var freeTrialEnabled: Boolean? = null,
    var giftHistoryEnabled: Boolean? = null,
    var keywordEnabled: Boolean? = null,
    var isRefreshed: Boolean? = null,
    var roomStatusData: RoomStatusData? = null,
    var messageList: List<String>? = null,
    var hobbyTagMap: Map<String, List<TagList>?>? = null,
    var giftList: ArrayList<GiftModel>? = null,
    var vipGiftList: ArrayList<GiftModel>? = null,
    var feedbackNodes: List<FeedbackNode>? = null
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
