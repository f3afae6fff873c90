package com.example.config.model

/**
 * The products on sale, by kind: coin packs, VIP, VIP tiers and guard.
 */
data class ChatProducts(
    val coins: ArrayList<SkuModel>? = null,
    val VIP: ArrayList<SkuModel>? = null,
    val SUB_VIP: ArrayList<SkuModel>? = null,
    val guard: ArrayList<SkuModel>? = null
)
