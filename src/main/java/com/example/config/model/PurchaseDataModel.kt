package com.example.config.model

/**
 * The server's record of a verified purchase: the order number and the VIP state it leaves.
 */
data class PurchaseDataModel(
    val orderNum: String? = null,
    val vipExpireTime: Long? = null,
    val subVipType: Int? = null
)
