package com.example.config.model

/**
 * The products on sale, by kind: coin packs, VIP, VIP tiers and guard; with the checkout's pay
 * channels (channel name -> H5 pay URL, empty for the native one) and the user's coupons.
 */
data class ChatProducts(
    val coins: ArrayList<SkuModel>? = null,
    val VIP: ArrayList<SkuModel>? = null,
    val SUB_VIP: ArrayList<SkuModel>? = null,
    val guard: ArrayList<SkuModel>? = null,
    val payUrlMap: Map<String, String>? = null,
    val couponList: ArrayList<CouponModel>? = null
)
