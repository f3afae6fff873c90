/*
 * Implements GirlFollowRouter by navigating from whatever activity ActivityStack reports as
 * current. It can open a web page in PayWebActivity, open a chat in ChatDetailActivity, or close
 * the current screen for the follow list. openFollowList and openChat both finish the current
 * activity, unless only the home page is left on the stack. isBlocked holds back the two party
 * routes while VideoCallNotifier reports a live activity.
 */
package com.example.other

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.example.config.ActivityStack
import com.example.config.UrlBuilder
import com.example.config.coin.PayWebActivity
import com.example.config.config.RoutePaths
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.other.chat.detail.ChatDetailActivity

import com.hwangjr.rxbus.RxBus
import io.github.prototypez.service.GirlFollowRouter
import java.util.LinkedHashMap

class AppRouteHandler : GirlFollowRouter {
    override fun isBlocked(pushType: String): Boolean {
        // Returns true only for the party and party-detail route types, and only while a live
        // activity is showing; every other push type passes.
        return VideoCallNotifier.isLiveActivity() &&
                (pushType == RoutePaths.party||pushType == RoutePaths.partyDetail)
    }

    override fun openLink(title: String?, url: String?) {
        var activity: Activity? = ActivityStack.getCurrentActivity()
        val intent = Intent(activity, PayWebActivity::class.java)
        val bundle = Bundle()
        title.let {
            bundle.putString("TITLE", title)
        }
        // start only acts as a flag for buildQuery. A URL with no '?' yet passes true, and one
        // that already contains '?' passes false.
        val start = if (url?.contains("?") == true) {
            ""
        } else {
            "?"
        }
        // The query built from an empty map is appended to the URL exactly as it was passed in.
        bundle.putString("URL",
            url + UrlBuilder.buildQuery(LinkedHashMap<String, String>(), null, start == "?", false))
        intent.putExtras(bundle)
        activity?.startActivity(intent)
    }

    override fun openFollowList() {
        var activity: Activity? = ActivityStack.getCurrentActivity()
        // CLOSE_GIRL_RANK_JUMP subscribers get the event, with an empty payload, before the
        // current screen is finished.
        RxBus.get().post("CLOSE_GIRL_RANK_JUMP", "")
        // When only the home page is on the stack, it is not finished, so that last screen stays
        // open.
        if (!ActivityStack.isOnlyHomePageActivity()) {
            activity?.finish()
        }
    }

    override fun openChat(userId: String) {
        var activity: Activity? = ActivityStack.getCurrentActivity()
        // Before the chat opens, the analytics state is set: the entry source becomes the current
        // function and both previous pages, and the chat detail page becomes the current and
        // trigger page.
        SensorsLogReporter.setCurrentFunction(LogValues.entrySource())
        SensorsLogReporter.setCurrentPage(LogValues.chatDetailPage())
        SensorsLogReporter.setPreviousPageAlt(LogValues.entrySource())
        SensorsLogReporter.setPreviousPage(LogValues.entrySource())
        SensorsLogReporter.setTriggerPage(LogValues.chatDetailPage())
        val intent = Intent(activity, ChatDetailActivity::class.java)
        val bundle = Bundle()
        // The user id goes under ChatDetailActivity's argParam1 key, which that activity reads.
        bundle.putString(ChatDetailActivity.argParam1, userId)
        intent.putExtras(bundle)
        activity?.startActivity(intent)
        // As in openFollowList, the caller is finished unless only the home page remains.
        if (!ActivityStack.isOnlyHomePageActivity()) {
            activity?.finish()
        }
    }
}
