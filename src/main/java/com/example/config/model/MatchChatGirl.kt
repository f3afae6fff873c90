package com.example.config.model

/**
 * The answer to notifying a matched girl: the room to join when the call moves to another girl.
 */
data class MatchChatGirl(
    val code: Int = 0,
    val data: Data = Data()
) {
    data class Data(
        val hisUdid: String? = null,
        val roomId: String? = null,
        val streamId: String? = null,
        val hisStreamId: String? = null,
        val callId: String? = null
    )
}
