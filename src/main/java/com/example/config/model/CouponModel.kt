package com.example.config.model

import java.io.Serializable

/**
 * A payment coupon: its kind (IEnum.CouponType), the discount (percent or amount off), the
 * minimum price it applies to (limit), the pay channels it works with and when it expires.
 * offPrice and available are worked out for the price at checkout.
 */
data class CouponModel(
    var id: Long = 0L,
    val payTypeList: List<String>? = null,
    var discount: Double = 0.0,
    var limit: Int = 0,
    var offPrice: Double = 0.0,
    var title: String = "",
    var description: String = "",
    var type: String? = null,
    var couponCode: String = "",
    var validEndTime: Long = 0L,
    var status: Int = 0,
    var available: Boolean = false
) : Serializable
