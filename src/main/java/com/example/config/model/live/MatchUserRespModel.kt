package com.example.config.model.live

import com.example.config.model.VideoCallBean
import java.io.Serializable

/**
 * The answer to a match request: the girl matched and her call, or nothing yet.
 */
data class MatchUserRespModel(
    val code: Int = 0,
    val data: VideoCallBean? = null
) {
    /** The parts of a matched call. */
    class DataBean {

        /** The RTC room of a call: its id, both streams and the call id. */
        data class VideoCallInfoBean(
            var roomId: String = "",
            var streamId: String = "",
            var hisStreamId: String = "",
            var callId: String = ""
        ) : Serializable {
            @JvmName("roomId") fun getRoomId(): String = roomId
            @JvmName("streamId") fun getStreamId(): String = streamId
            @JvmName("hisStreamId") fun getHisStreamId(): String = hisStreamId
            @JvmName("callId") fun getCallId(): String = callId
        }

        /** A stand-in call shown while connecting. */
        class MockVideoCallInfoBean : Serializable
    }
}
