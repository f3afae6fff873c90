package com.example.config.model.liveroom

/**
 * The answer to taking a seat: the seats as they now stand. A negative code means it failed.
 */
data class JoinPartyResult(
    val code: Int = 0,
    val msg: String? = null,
    val data: ArrayList<JoinUserInfo>? = null
) {
    @JvmName("code") fun getCode(): Int = code
}
