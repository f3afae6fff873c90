package com.example.config.log.umeng.log

/**
 * Names reported with clicks (element and action) and the names of task events; a task is
 * reported under its lower-case name.
 */
object SensorsLogConst {

    enum class ClickAction { BLOCK, CLOSE, LIKE, OPEN, REDIRECT, SAYHI }

    enum class ClickElement { BUTTON, CARD, ICON }

    enum class Tasks(@get:JvmName("strValue") val str: String) {
        AD_REQUEST_TIME("ad_request_time"),
        AREA_POP("area_pop"),
        AUTHOR_CALL_POP("author_call_pop"),
        CHAT("chat"),
        CRASH("crash"),
        GUARD_ICON_CLICK("guard_icon_click"),
        ITS_A_MATCH_POP("its_a_match_pop"),
        LEAVE_ROOM("leave_room"),
        PLAYER_NEW("player_new"),
        POP_UP_BUY("pop_up_buy"),
        PURCHASE_POP("purchase_pop"),
        REQUEST_PERMISSION("request_permission"),
        STOP_CONNECTING_POP("stop_connecting_pop"),
        TIMES_RUN_OUT_POP("times_run_out_pop"),
        UNLOCK_MORE_WORKS_POP("unlock_more_works_pop"),
        VIDEO_CHAT_CALL_CONNECTING("video_chat_call_connecting"),
        VIDEO_CHAT_CALL_END("video_chat_call_end"),
        VIDEO_CHAT_CALL_START("video_chat_call_start"),
        VIDEO_CHAT_END("video_chat_end"),
        VIDEO_CHAT_START("video_chat_start"),
        VIDEO_MATCHX_CALL_END("video_matchx_call_end"),
        ZEGO("zego"),
        consumption("consumption"),
        goods_not_exist("goods_not_exist"),
        limited_time_offer_pop("limited_time_offer_pop"),
        settings("settings"),
        submit_freecall_feedback("submit_freecall_feedback");

        fun getStr(): String = str
    }
}
