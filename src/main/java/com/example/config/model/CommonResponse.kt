package com.example.config.model

/**
 * The server's plain answer: a code (0 is success), a message and, for some calls, a text value.
 * The init answer (postInit) also carries the user's state: new or not, the coins that binding
 * a phone number still gives, the assistant's chat id with the time of its latest message, and
 * whether the assistant's coin guide still waits for the user (guideCount above 0).
 */
data class CommonResponse(
    val code: Int = 0,
    val msg: String? = null,
    val data: String? = null,
    val isNewUser: Boolean = false,
    val bindPhoneCoins: Int = 0,
    val zegoRoomId: String? = null,
    val latestAdminTime: Long = 0L,
    val guideCount: Int = 0
) {
    @JvmName("code") fun getCode(): Int = code
    @JvmName("msg") fun getMsg(): String? = msg
}
