/*
 * Arguments are swapped, so available coupons (true) sort before unavailable ones (false).
 */
package com.example.config.dialog.coupon

import com.example.config.model.CouponModel

/**
 * 可用排序
 */
class AvailableComparator : Comparator<CouponModel> {
    override fun compare(o1: CouponModel, o2: CouponModel): Int {
        return compareValues(o2.available, o1.available)
    }

}
