package com.example.config.model

import java.io.Serializable

/**
 * A payment coupon: its kind, the discount or price off, the minimum price it applies to
 * (limit), the pay channels it works with and when it expires.
 */
data class CouponModel(
    var id: Long? = null,
    var type: String? = null,
    var title: String? = null,
    var description: String? = null,
    var discount: Double? = null,
    var offPrice: Double? = null,
    var limit: Double = 0.0,
    var available: Boolean = false,
    var payTypeList: List<String>? = null,
    var validEndTime: Long = 0L
) : Serializable
