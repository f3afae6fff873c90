/*
 * Bundles a SignItem list with count, status and timing fields; only nextSignTime may be omitted,
 * defaulting to null.
 */
package com.example.config.model

data class SignModel(
    val count: Int,
    val itemList: List<SignItem>,
    val nextSignTime: Long? = null,
    val todayStatus: String,
    val nextSignSecsLeft: Long,
    val needVipToUnlock: Boolean
)
