package com.example.config.model

/**
 * The server's plain answer: a code (0 is success), a message and, for some calls, a text value.
 */
data class CommonResponse(
    val code: Int = 0,
    val msg: String? = null,
    val data: String? = null
) {
    @JvmName("code") fun getCode(): Int = code
    @JvmName("msg") fun getMsg(): String? = msg
}
