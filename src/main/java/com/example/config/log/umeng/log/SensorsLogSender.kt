/*
 * Sends Sensors Analytics events through SensorsDataAPI behind a process-wide on/off flag.
 * setEnabled stores the flag in the object's single mutable field. track reads it, lets a few
 * exempt events through via shouldTrack, then adds shared context values from CommonConfig and
 * TimeFormatter to the caller's JSONObject before sending it under the event's string name. login
 * forwards a user id only while the flag is on. The flag starts false, so only the exempt events
 * are sent until setEnabled(true) is called.
 */
package com.example.config.log.umeng.log

import android.content.Context
import com.example.config.CommonConfig
import com.example.config.TimeFormatter
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object SensorsLogSender {
    /**
     * Plain var with no synchronization, read by track and login on whatever thread calls them.
     */
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        SensorsLogSender.enabled = enabled
    }

    val isEnabled: Boolean
        get() = enabled

    // Launch events and successful purchase-pop tasks are sent even while tracking is disabled
    private fun shouldTrack(event: Events, map: JSONObject): Boolean {
        // The checks compare the str values, so two enum entries with the same str would be
        // treated alike.
        return when {
            event.str == Events.LAUNCH.str || event.str == Events.DeepLinkLaunch.str -> true
            // Example: event TASK with the task key set to the PURCHASE_POP string and the status
            // key set to ResultStatuses.success passes, but the same task with any other status is
            // dropped. optString gives an empty string for a missing key, so such a map never
            // matches.
            event.str == Events.TASK.str
                    && map.optString(LogKeys.instance.taskKey()) == SensorsLogConst.Tasks.PURCHASE_POP.str
                    && map.optString(LogKeys.instance.statusKey()) == ResultStatuses.success -> true
            else -> false
        }
    }

    fun track(context: Context, events: Events, map: JSONObject) {
        // The event is sent if the flag is on, or if shouldTrack exempts it; both must fail for
        // the call to return early.
        if (!isEnabled && !shouldTrack(events, map)) return
        // These puts write into the caller's own JSONObject, so after the call the map holds the
        // added keys. Any of those keys already present is overwritten.
        map.put(LogKeys.instance.pageIndexKey(), CommonConfig.instance.pageIndex)
        map.put(LogKeys.instance.freeTrialKey(), CommonConfig.instance.freeTrialEnabled)
        map.put(LogKeys.instance.expiredKey(), CommonConfig.instance.isExpired)
        // When there is no roomStatusData, the campaign id is sent as an empty string rather than
        // omitted.
        map.put(LogKeys.instance.campaignIdKey(), CommonConfig.instance.roomStatusData?.campaignId ?: "")
        map.put(LogKeys.instance.elapsedMinutesKey(), CommonConfig.instance.elapsedMinutes)
        // Two hour fields are attached, one from getCurrentHour and one from getChinaHourOfDay, so
        // the same event carries both hour values.
        map.put(LogKeys.instance.currentHourKey(), TimeFormatter.getCurrentHour())
        map.put(LogKeys.instance.chinaHourKey(), TimeFormatter.getChinaHourOfDay())
        map.put(LogKeys.instance.elapsedSecondsKey(), CommonConfig.instance.elapsedSeconds)
        map.put(LogKeys.instance.elapsedHoursKey(), CommonConfig.instance.elapsedHours)
        // The event name sent to Sensors is the enum's str, not its Kotlin name. For example,
        // DeepLinkLaunch goes out as deep_link_launch.
        SensorsDataAPI.sharedInstance(context).track(events.str, map)
    }

    fun login(context: Context, id: String) {
        // Unlike track, login has no exemption and is skipped whenever tracking is off.
        if (!isEnabled) return
        SensorsDataAPI.sharedInstance(context).login(id)
    }

    /**
     * Each entry maps to the exact event name string passed to SensorsDataAPI.track. Renaming an
     * entry is harmless, but changing a str changes what is recorded.
     */
    enum class Events(val str: String) {
        ACTIVE("active"),
        LAUNCH("launch"),
        CLICK("click"),
        PAGE_SHOW("page_show"),
        CARD_SHOW("card_show"),
        TASK("task"),
        click_game_pannel("click_game_pannel"),
        click_game_icon("click_game_icon"),
        enter_game_room("enter_game_room"),
        leave_game_room("leave_game_room"),
        moment_detail_pageshow("moment_detail_pageshow"),
        tap_moment_like("tap_moment_like"),
        write_moment_comment("write_moment_comment"),
        click_moment_edit_button("click_moment_edit_button"),
        send_moment("send_moment"),
        invite_game_pop("invite_game_pop"),
        recommend_recharge_pop("recommend_recharge_pop"),
        click_recommend_recharge("click_recommend_recharge"),
        extra_coins_for_recharge_pop("extra_coins_for_recharge_pop"),
        click_extra_coins_for_recharge("click_extra_coins_for_recharge"),
        daily_engagement_pop("daily_engagement_pop"),
        click_daily_engagement("click_daily_engagement"),
        click_backpack("click_backpack"),
        discountcall_pop("discountcall_pop"),
        send_gift_during_call("send_gift_during_call"),
        click_floating_window("click_floating_window"),
        received_discountcall_card("received_discountcall_card"),
        click_discountcall_pop("click_discountcall_pop"),
        click_discountcall_card("click_discountcall_card"),
        free_coins_for_back_pop("free_coins_for_back_pop"),
        click_free_coins_for_back("click_free_coins_for_back"),
        claim_partition_coins_pop("claim_partition_coins_pop"),
        click_claim_partition_coins("click_claim_partition_coins"),
        DeepLinkLaunch("deep_link_launch"),
        click_skip("click_skip"),
        freecall_pageshow("freecall_pageshow"),
        click_claim_freecall("click_claim_freecall"),
        click_filter("click_filter"),
        submit_filter("submit_filter"),
        skill_gift_pageshow("skill_gift_pageshow"),
        click_skill_gift("click_skill_gift"),
        freecall_feedback_pop("freecall_feedback_pop"),
        click_freecall_feedback("click_freecall_feedback"),
        click_swipe_dislike("click_swipe_dislike"),
        click_swipe_message("click_swipe_message"),
        click_swipe_videocall("click_swipe_videocall"),
        moment_message_show("moment_message_show"),
        pin_chat("pin_chat"),
        delete_chat("delete_chat"),
        click_get_rewards("click_get_rewards"),
        click_author_moment("click_author_moment"),
        click_recommend_similarCG("click_recommend_similarCG"),
        recommend_ratingCG_pop("recommend_ratingCG_pop"),
        recommend_onlineCG_pop("recommend_onlineCG_pop"),
        click_recommend_onlineCG("click_recommend_onlineCG"),
        click_recommend_ratingCG("click_recommend_ratingCG"),
        click_7days_task("click_7days_task"),
        load_swipevideo("load_swipevideo"),
        turn_on_lamp("turn_on_lamp"),
        task_rewards_pop("task_rewards_pop"),
        seven_days_task_finished("seven_days_task_finished"),
        LuckyGift_pageshow("LuckyGift_pageshow"),
        click_open_luckygift("click_open_luckygift"),
        clear_message("clear_message"),
        video_joint_pop("video_joint_pop"),
        click_video_joint("click_video_joint"),
        matchX_ongoing("matchX_ongoing"),
        matchX_transition("matchX_transition"),
        gift_wall_pageshow("gift_wall_pageshow"),
        third_party_cardshow("third_party_cardshow"),
        extra_coin_pay_pageshow("extra_coin_pay_pageshow"),
        guard_girl_pop("guard_girl_pop"),
        submit_label("submit_label"),
        /**
         * log_in is an ordinary tracked event sent through track and subject to its gating. It is
         * separate from login(), which calls SensorsDataAPI.login.
         */
        log_in("log_in"),
    }
}
