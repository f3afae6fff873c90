package com.example.config.model

import java.io.Serializable

/**
 * What a backpack card grants: a call discount (percent, per-minute price and how often it
 * applies, -1 for no limit), free calls (limit), extra coins or extra VIP days.
 */
data class ConfigDetail(
    var discount: Int = 0,
    var discountLimitNum: Int = 0,
    var discountedCoinsPerMin: Int = 0,
    var limit: Int = 0,
    var extraCoins: Int = 0,
    var extraDays: Int = 0
) : Serializable
