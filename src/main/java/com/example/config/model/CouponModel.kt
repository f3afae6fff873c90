package com.example.config.model

import java.io.Serializable

/**
 * A payment coupon: its kind (IEnum.CouponType), the discount (percent or amount off), the
 * minimum price it applies to (limit), the pay channels it works with and when it expires.
 * offPrice and available are worked out for the price at checkout; a null offPrice (the
 * checkout's "no coupon" placeholder) leaves the pack at its own price. maxDiscount, the most a
 * percent coupon takes off, is not applied by the app.
 */
data class CouponModel(
    var id: Long = 0L,
    var offPrice: Double? = null,
    var discount: Double = 0.0,
    var limit: Int = 0,
    var maxDiscount: Double = 0.0,
    var title: String = "",
    var description: String = "",
    var type: String? = null,
    var couponCode: String = "",
    var validEndTime: Long = 0L,
    var status: Int = 0,
    val payTypeList: List<String>? = null,
    var available: Boolean = false
) : Serializable
