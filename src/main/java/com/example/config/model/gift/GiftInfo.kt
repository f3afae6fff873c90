package com.example.config.model.gift

import java.io.Serializable

/**
 * The gifts an author has received: giftInfoList holds one row per gift name with its count.
 */
class GiftInfo : Serializable {

    data class GiftInfoBean(
        var giftInfoList: List<GiftInfoListBean>? = null
    ) : Serializable {

        data class GiftInfoListBean(
            var name: String? = null,
            var num: Int = 0
        ) : Serializable
    }
}
