/*
 * Ascending by offPrice, so a coupon leaving 8.50 to pay sorts before one leaving 9.00.
 */
package com.example.config.dialog.coupon

import com.example.config.model.CouponModel

/**
 * 价格升序
 */
class OffPriceComparator : Comparator<CouponModel> {
    override fun compare(o1: CouponModel, o2: CouponModel): Int {
        return compareValues(o1.offPrice, o2.offPrice)
    }

}
