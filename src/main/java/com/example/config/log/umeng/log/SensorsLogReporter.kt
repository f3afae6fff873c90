/*
 * Builds analytics payloads as org.json JSONObjects and hands each one to the UiLogHandler
 * singleton through postTask, postEvent or postClick. Inside each try block, failures are printed
 * or dropped rather than rethrown, within the exception type each catch names. The object is one
 * shared instance that also holds page-navigation strings for callers to set through the accessor
 * pairs. reportConsume reads triggerPage, previousPage and previousPageAlt as fallbacks when a
 * ConsumeLogModel arrives without page fields. reportConsumeNum, reportGiftSend and
 * reportZeroConsume all pass through reportConsume, which also records gift spend with
 * FirebaseTracker. goods_not_exist is the one report held back by a stored timestamp.
 */
package com.example.config.log.umeng.log

import com.example.config.FirebaseTracker
import com.example.config.Logger
import com.example.config.TimeFormatter
import com.example.config.config.GiftEntryTypes
import com.example.config.config.MatchModeKeys
import com.example.config.config.PropKeys
import com.example.config.config.GiftTypeValues
import com.example.config.config.TaskResultConst
import com.example.config.model.ConsumeLogModel
import com.example.config.model.Girl
import com.example.config.model.gift.GiftModel
import org.json.JSONException
import org.json.JSONObject

object SensorsLogReporter {

    /**
     * Tag for the Logger.debug line in reportVideoDuration, the only place in this object that
     * reads it.
     */
    private const val TAG = "SensorLogCommon"

    // 记录上一次 "goods_not_exist" 的触发时间
    private var lastGoodsNotExistTime: Long = 0L

    /**
     * Sends at most one goods_not_exist task per interval, measured from the last successful post.
     * lastGoodsNotExistTime starts at 0, so the first call after start-up always passes the check.
     */
    fun reportGoodsNotExist(goodsId: String) {
        val now = System.currentTimeMillis()
        // Example with a five-minute interval: a post at t, then a call at t+2min returns early,
        // and a call at t+5min or later goes through. Goods ids are not compared, so a different
        // id in the window is dropped too.
        if (now - lastGoodsNotExistTime < TimeFormatter.getFiveMinutesMs()) {
            // 上报间隔内不再上报
            return
        }

        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.goodsId(),goodsId)

            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.goods_not_exist, jsonObject)
            // The timestamp is written only after postTask returns. If put or postTask throws, the
            // window is not started and the next call tries again.
            lastGoodsNotExistTime = System.currentTimeMillis()
        } catch (e: Exception) { e.printStackTrace() }
    }


    fun reportRoomFailure(roomid: String, task_result: String, fail_reason: String) {
    }

    /**
     * The caller's task result is the only field in the send_moment event.
     */
    fun reportSendMoment(taskResult: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.taskResult(),taskResult)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.send_moment, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Posts DeepLinkLaunch with an empty JSON object, so only the event itself is recorded.
     */
    fun reportDeepLinkLaunch() {
        val jsonObject = JSONObject()
        try {
            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.DeepLinkLaunch, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Click on the cancel button of the connecting page, with literal key names instead of
     * LogKeys. In org.json, putting a null value removes the key, so a null girlId leaves
     * author_id_str out. Only JSONException is caught, so anything postClick throws reaches the
     * caller.
     */
    fun reportConnectingCancel(girlId: String?, channel: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.clickName(), "cancel");
            jsonObject.put(LogKeys.clickElement(), "BUTTON");
            jsonObject.put(LogKeys.clickAction(), "CLOSE");
            jsonObject.put("page_url", "connecting");
            jsonObject.put("source_channel", channel);
            jsonObject.put("author_id_str", girlId);

            UiLogHandler.getInstance().postClick(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same payload and catch as reportConnectingCancel; only the click name "got_it" differs.
     */
    fun reportConnectingGotIt(girlId: String?, channel: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.clickName(), "got_it");
            jsonObject.put(LogKeys.clickElement(), "BUTTON");
            jsonObject.put(LogKeys.clickAction(), "CLOSE");
            jsonObject.put("page_url", "connecting");
            jsonObject.put("source_channel", channel);
            jsonObject.put("author_id_str", girlId);

            UiLogHandler.getInstance().postClick(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The trigger page is read live from LogValues.currentPage() when the call runs, while the
     * previous page comes from the caller. The payload is posted under the LuckyGift_pageshow
     * event whatever pageUrl is.
     */
    fun reportPageShow(pageUrl: String, previousPage: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.pageUrl(),pageUrl);
            jsonObject.put(LogKeys.triggerPage(), LogValues.currentPage())
            jsonObject.put(LogKeys.previousPage(), previousPage)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.LuckyGift_pageshow, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Records that a moment message was shown, with the author's id and country on the given page.
     */
    fun reportMomentMessageShow(girlUdid: String, girlCountry: String, pageUrl: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.pageUrl(),pageUrl);
            jsonObject.put(LogKeys.authorId(), girlUdid)
            jsonObject.put(LogKeys.authorCountry(), girlCountry)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.moment_message_show, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Builds a turnOnLamp consumption and hands it to reportConsume. If LogValues.currentPage() or
     * previousPage is null or empty, reportConsume fills it from the cached triggerPage or
     * previousPage fields, since turnOnLamp is neither the library nor the videoCall channel.
     */
    fun reportConsumeNum(num: Int, previousPage: String) {
        val consumeLogModel = ConsumeLogModel()
        consumeLogModel.source_channel = PropKeys.turnOnLamp
        consumeLogModel.num = num
        consumeLogModel.function = MatchModeKeys.other
        consumeLogModel.trigger_page = LogValues.currentPage()
        consumeLogModel.previous_page = previousPage
        reportConsume(consumeLogModel)
    }

    /**
     * The catch is empty, so a failure here leaves no trace, not even a printed stack.
     */
    fun reportMatchXTransition(girlUdid: String, girlCountry: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.authorId(), girlUdid);
            jsonObject.put(LogKeys.authorCountry(),girlCountry);

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.matchX_transition, jsonObject)
        } catch (e: Exception) { }
    }

    /**
     * Posts matchX_ongoing with an empty payload, and a failure is dropped silently as in
     * reportMatchXTransition.
     */
    fun reportMatchXOngoing() {
        val jsonObject = JSONObject()
        try {

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.matchX_ongoing, jsonObject)
        } catch (e: Exception) { }
    }

    /**
     * The click element and action are the enum constant names, such as "BUTTON", sent through the
     * click channel rather than as a named event.
     */
    fun reportSayHiClick(girlUdid: String, girlCountry: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.clickName(), ClickTargets.sayHi)
            jsonObject.put(LogKeys.clickElement(), SensorsLogConst.ClickElement.BUTTON.name)
            jsonObject.put(LogKeys.clickAction(),SensorsLogConst.ClickAction.SAYHI.name)
            jsonObject.put(LogKeys.authorId(), girlUdid)
            jsonObject.put(LogKeys.authorCountry(),girlCountry)

            UiLogHandler.getInstance().postClick(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The caller picks the event, and the payload carries only the function string, so one method
     * serves every event that needs nothing else.
     */
    fun reportFunctionEvent(function: String, event: SensorsLogSender.Events) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.function(), function)
            UiLogHandler.getInstance().postEvent(event, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The trigger page is taken from LogValues.currentPage() when the call runs, not from the
     * cached triggerPage field.
     */
    fun reportTurnOnLamp(msg: String, function: String, num: Int, status: Int, previousPage: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.msg(), msg)
            jsonObject.put(LogKeys.function(), function)
            jsonObject.put(LogKeys.videoCallType(), num)
            jsonObject.put(LogKeys.num(), status)
            jsonObject.put(LogKeys.triggerPage(), LogValues.currentPage())
            jsonObject.put(LogKeys.previousPage(), previousPage)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.turn_on_lamp, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 用于缓存 trigger_page 和 previous_page，后续发 consume 事件时会引用这些字段
    @get:JvmName("triggerPageValue")
    @set:JvmName("triggerPageAssign")
    var triggerPage: String = ""     // 触发页面(埋点字段: trigger_page)
    @get:JvmName("previousPageValue")
    @set:JvmName("previousPageAssign")
    var previousPage: String = ""    // 上一个页面(埋点字段: previous_page)
    /**
     * Used in place of previousPage for the library and videoCall channels, through
     * getPreviousPageForChannel.
     */
    @get:JvmName("previousPageAltValue")
    @set:JvmName("previousPageAltAssign")
    var previousPageAlt: String = "" // 特定渠道使用的上一个页面
    /**
     * Held for callers through getCurrentFunction/setCurrentFunction; no report in this object
     * reads it.
     */
    @get:JvmName("currentFunctionValue")
    @set:JvmName("currentFunctionAssign")
    var currentFunction: String = ""
    /**
     * Held for callers through getCurrentPage/setCurrentPage; the page reports here read
     * LogValues.currentPage() instead.
     */
    @get:JvmName("currentPageValue")
    @set:JvmName("currentPageAssign")
    var currentPage: String = ""
    /**
     * Written by setLastPage and by every endPage* method, so whichever of them ran last decides
     * its value.
     */
    @get:JvmName("lastPageValue")
    @set:JvmName("lastPageAssign")
    var lastPage: String = ""
    /**
     * Held for callers through getLastRoute/setLastRoute.
     */
    @get:JvmName("lastRouteValue")
    @set:JvmName("lastRouteAssign")
    var lastRoute: String = ""
    var lastSource: String = ""

    /** The title and URL of the page that referred the user, reported with buy popups. */
    var referrerTitle: String = ""
    var referrerUrl: String = ""

    // The page fields above, in the accessor form most callers use.
    @JvmField
    val Instance: SensorsLogReporter = this

    /**
     * Returns the object itself, the same reference as the Instance field, for callers that use
     * accessor syntax.
     */
    fun getInstance(): SensorsLogReporter = this
    fun getTriggerPage(): String = triggerPage
    fun setTriggerPage(page: String) { triggerPage = page }
    fun getPreviousPage(): String = previousPage
    fun setPreviousPage(page: String) { previousPage = page }
    fun getPreviousPageAlt(): String = previousPageAlt
    fun setPreviousPageAlt(page: String) { previousPageAlt = page }
    fun getCurrentFunction(): String = currentFunction
    fun setCurrentFunction(function: String) { currentFunction = function }
    fun getCurrentPage(): String = currentPage
    fun setCurrentPage(page: String) { currentPage = page }
    fun getLastPage(): String = lastPage
    /**
     * Returns the same value as getLastPage, under a second name.
     */
    fun lastPage(): String = lastPage
    fun setLastPage(page: String) { lastPage = page }
    fun getLastRoute(): String = lastRoute
    fun setLastRoute(route: String) { lastRoute = route }

    /** Leaving a page: it becomes the last page for the next one's reports. */
    fun endPageStay(page: String) { lastPage = page }
    /**
     * Same effect as endPageStay. endPageView, endPageClick, endPageExpose and endPageEvent differ
     * only in name; each overwrites the one lastPage field.
     */
    fun endPageView(page: String) { lastPage = page }
    fun endPageClick(page: String) { lastPage = page }
    fun endPageExpose(page: String) { lastPage = page }
    fun endPageEvent(page: String) { lastPage = page }
    /**
     * 上报"消耗"事件
     */
    fun reportConsume(consumeLogModel: ConsumeLogModel) {
        // Copies the model's fields into one consumption task. Page fields missing from the model
        // are taken from the cached navigation fields by channel. The page-url parameter is added
        // for two channels, and for gifts the spend is logged to Firebase after the task is
        // posted.
        val jsonObject = JSONObject()

        try {
            // 基本信息
            jsonObject.put(LogKeys.authorId(), consumeLogModel.girlUdid)
            jsonObject.put(LogKeys.girlCountry(), consumeLogModel.girlCountry)
            jsonObject.put(LogKeys.sourceChannel(), consumeLogModel.source_channel)
            jsonObject.put(LogKeys.function(), consumeLogModel.function)
            jsonObject.put(LogKeys.num(), consumeLogModel.num)

            // 触发页面 / 上一个页面
            if (consumeLogModel.trigger_page.isNullOrEmpty()) {
                // Example: source_channel library with an empty trigger_page sends the cached
                // previousPage as trigger_page. Any channel other than library or videoCall sends
                // the cached triggerPage.
                jsonObject.put(LogKeys.triggerPage(), getTriggerPageForChannel(consumeLogModel.source_channel))
            } else {
                jsonObject.put(LogKeys.triggerPage(), consumeLogModel.trigger_page)
            }

            if (consumeLogModel.previous_page.isNullOrEmpty()) {
                // Same fallback for the previous page: previousPageAlt for library and videoCall,
                // previousPage for all other channels.
                jsonObject.put(LogKeys.previousPage(), getPreviousPageForChannel(consumeLogModel.source_channel))
            } else {
                jsonObject.put(LogKeys.previousPage(), consumeLogModel.previous_page)
            }

            // 额外信息
            jsonObject.put(LogKeys.cgLibrary(), consumeLogModel.cgLibrary)

            // 礼物发送来源
            if (consumeLogModel.source_channel == PropKeys.gift) {
                // For gifts, the page-url parameter is the entrance type set by reportGiftSend;
                // for video chat match coins it is the model's own pageUrlParameter. Other
                // channels omit the key.
                jsonObject.put(LogKeys.pageUrlParameter(), consumeLogModel.giftSendEntranceType)
            } else if (consumeLogModel.source_channel == PropKeys.videoChatMatchCoins) {
                jsonObject.put(LogKeys.pageUrlParameter(), consumeLogModel.pageUrlParameter)
            }

            jsonObject.put(LogKeys.videoCallType(), consumeLogModel.library)
            jsonObject.put(LogKeys.library(), consumeLogModel.library)

            // 调用 UiLogHandler 发送个任务
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.consumption, jsonObject)

        } catch (e: Exception) {
            // A failure while building or posting is only printed, so control still reaches the
            // Firebase step below.
            e.printStackTrace()
        }

        // 如果是礼物
        if (consumeLogModel.source_channel == PropKeys.gift) {
            // Outside the try, so a gift's spend reaches FirebaseTracker even when the consumption
            // task failed to build or post.
            FirebaseTracker.logGiftSpend(consumeLogModel.num)
        }
    }

    /**
     * 根据“source_channel”决定用哪个上一个页面
     * 有些渠道(比如 LIBRARY, videoCall) 用另一个字段
     */
    fun getPreviousPageForChannel(source_channel: String): String {
        // For library and videoCall, both page fallbacks shift one step back: the previous page
        // becomes previousPageAlt, and the trigger page (below) becomes previousPage.
        return if (source_channel == PropKeys.library
            || source_channel == PropKeys.videoCall) {
            previousPageAlt
        } else {
            previousPage
        }
    }

    fun getTriggerPageForChannel(source_channel: String): String {
        // Returns previousPage for library and videoCall and triggerPage for every other channel.
        // Example: channel videoCall with previousPage "home" gives trigger_page "home".
        return if (source_channel == PropKeys.library
            || source_channel == PropKeys.videoCall) {
            previousPage
        } else {
            triggerPage
        }
    }

    /**
     * 处理玩家计时
     */
    fun reportVideoDuration(girl: Girl, PAGE_URL: String, playVideoStartTime: Long) {
        // Milliseconds since the caller's start time, measured when this method runs.
        var playLong = System.currentTimeMillis() - playVideoStartTime

        // 这两种任务结果 => 时长置为 0
        if (TaskResultConst.noVideo() == girl.taskResult || TaskResultConst.newGirl() == girl.taskResult) {
            // For the noVideo and newGirl task results, the reported time is forced to 0 whatever
            // actually elapsed.
            playLong = 0
        }

        // 先做一下日志输出(调试用)
        Logger.debug(TAG, "${playLong / 1000} ～ ${girl.taskResult}")

        // 组装
        val jsonObject = JSONObject()
        try {
            jsonObject.put("page_url", PAGE_URL)
            // Integer division truncates to whole seconds: 12 900 ms is sent as 12, and anything
            // under 1 000 ms as 0.
            jsonObject.put("duration_time", playLong / 1000)
            jsonObject.put("author_id_str", girl.authorId)

            // video_id：若是 Video 类型，取第一个资源的 id；否则写死 "-1"
            if (girl.video) {
                // A null resourceList makes !! throw inside the try; the catch prints it and no
                // task is posted.
                val resList = girl.resourceList!!
                if (resList.isEmpty()) {
                    // 资源列表为空时写 "0"
                    jsonObject.put("video_id", "0")
                } else {
                    jsonObject.put("video_id", resList[0].id)
                }
            } else {
                // Non-video entries are sent as "-1", and video entries with an empty resource
                // list as "0", so the two cases stay apart.
                jsonObject.put("video_id", "-1")
            }

            jsonObject.put("task_result", girl.taskResult)
            jsonObject.put(LogKeys.authorCountry(), girl.locale)

            // 上报
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.PLAYER_NEW, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Uses the same PLAYER_NEW task as reportVideoDuration, but without duration or video id.
     */
    fun reportPlayerNew(girl: Girl, PAGE_URL: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.pageUrl(),PAGE_URL)
            jsonObject.put(LogKeys.authorId(), girl.authorId)
            jsonObject.put(LogKeys.taskResult(),girl.getTaskResult())
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.PLAYER_NEW, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * The load time is passed in by the caller and sent unchanged under the duration key.
     */
    fun reportLoadSwipeVideo(girl: Girl, PAGE_URL: String, time: Long) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.pageUrl(),PAGE_URL)
            jsonObject.put(LogKeys.authorId(), girl.authorId)
            jsonObject.put(LogKeys.authorCountry(),girl.locale)
            jsonObject.put(LogKeys.taskResult(),girl.getTaskResult())
            jsonObject.put(LogKeys.duration(), time)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.load_swipevideo, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Records the video-joint popup for an author, with the caller's message.
     */
    fun reportVideoJointPop(girlUdid: String, girlCountry: String, msg: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.authorId(), girlUdid);
            jsonObject.put(LogKeys.authorCountry(),girlCountry);
            jsonObject.put(LogKeys.msg(),msg)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.video_joint_pop, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * The click-shaped payload goes out as the click_video_joint event instead of through
     * postClick.
     */
    fun reportVideoJointClick() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.clickName(), ClickTargets.continueClick)
            jsonObject.put(LogKeys.clickElement(), SensorsLogConst.ClickElement.BUTTON.name)
            jsonObject.put(LogKeys.clickAction(),SensorsLogConst.ClickAction.REDIRECT.name)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_video_joint, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Records the free-call feedback popup, with the function and video-call type supplied by the
     * caller.
     */
    fun reportFreecallFeedbackPop(girlUdid: String, girlCountry: String, function:String, videoCallType: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.authorId(), girlUdid);
            jsonObject.put(LogKeys.authorCountry(),girlCountry);
            jsonObject.put(LogKeys.function(),function)
            jsonObject.put(LogKeys.videoCallType(),videoCallType)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.freecall_feedback_pop, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * The task name from submit_freecall_feedback travels inside the event payload, together with
     * the chosen feedback id.
     */
    fun reportFreecallFeedbackClick(girlUdid: String, girlCountry: String, function:String, videoCallType: String, feedback_id: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.taskName(),SensorsLogConst.Tasks.submit_freecall_feedback.getStr())
            jsonObject.put(LogKeys.authorId(), girlUdid);
            jsonObject.put(LogKeys.authorCountry(),girlCountry);
            jsonObject.put(LogKeys.function(),function)
            jsonObject.put(LogKeys.videoCallType(),videoCallType)
            jsonObject.put(LogKeys.feedbackId(),feedback_id)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_freecall_feedback, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * The game id is sent under the videoCallType key and the status under the msg key, so readers
     * of this event must map them back.
     */
    fun reportEnterGameRoom(gameId: Long, roomId: Int, girlUdid: String, girlCountry: String, status: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.videoCallType(), gameId)
            jsonObject.put(LogKeys.roomId(),roomId)
            jsonObject.put(LogKeys.authorId(), girlUdid)
            jsonObject.put(LogKeys.authorCountry(),girlCountry)
            jsonObject.put(LogKeys.msg(),status)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.enter_game_room, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Same key reuse as reportEnterGameRoom, plus the caller-supplied duration in the units the
     * caller uses.
     */
    fun reportLeaveGameRoom(gameId: Long, roomId: Int, duration: Long, girlUdid: String, girlCountry: String, status: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.videoCallType(), gameId)
            jsonObject.put(LogKeys.roomId(),roomId)
            jsonObject.put(LogKeys.duration(),duration)
            jsonObject.put(LogKeys.authorId(), girlUdid)
            jsonObject.put(LogKeys.authorCountry(),girlCountry)
            jsonObject.put(LogKeys.msg(),status)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.leave_game_room, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * The selected game id is sent under the videoCallType key, as in the game-room reports.
     */
    fun reportInviteGamePop(clickName: String, select_game: Long) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.clickName(), clickName)
            jsonObject.put(LogKeys.videoCallType(),select_game)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.invite_game_pop, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * A null locale is sent as an empty string, so the author-country key is always present in the
     * click.
     */
    fun reportLikeClick(bean: Girl, pageUrl: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.clickElement(), SensorsLogConst.ClickElement.BUTTON.name)

            jsonObject.put(LogKeys.clickName(), ClickTargets.like)
            jsonObject.put(LogKeys.clickAction(), SensorsLogConst.ClickAction.LIKE.name)

            jsonObject.put(LogKeys.pageUrl(),pageUrl)
            jsonObject.put(LogKeys.authorId(), bean.authorId)
            jsonObject.put(LogKeys.authorCountry(), if (bean.locale != null) bean.locale else "")

            UiLogHandler.getInstance().postClick(jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * 上报跳过操作
     * @param bean 当前视频数据
     * @param pageUrl 当前页面
     */
    fun reportSkipClick(bean: Girl, pageUrl: String) {
        // No click name is set, and the payload goes out as the click_skip event rather than
        // through postClick.
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.clickElement(), SensorsLogConst.ClickElement.BUTTON.name)
            jsonObject.put(LogKeys.clickAction(), SensorsLogConst.ClickAction.REDIRECT.name)
            jsonObject.put(LogKeys.pageUrl(), pageUrl)
            jsonObject.put(LogKeys.authorId(), bean.authorId)
            jsonObject.put(LogKeys.authorCountry(), if (bean.locale != null) bean.locale else "")

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_skip, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * A block click goes through the click channel with the fixed blockChatgirl name and BLOCK
     * action.
     */
    fun reportBlockClick(pageUrl: String, authorId: String, authorCountry: String, function: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.clickName(), ClickTargets.blockChatgirl)
            jsonObject.put(LogKeys.clickElement(), SensorsLogConst.ClickElement.BUTTON.name)
            jsonObject.put(LogKeys.clickAction(), SensorsLogConst.ClickAction.BLOCK.name)

            jsonObject.put(LogKeys.pageUrl(), pageUrl)
            jsonObject.put(LogKeys.authorId(), authorId)
            jsonObject.put(LogKeys.authorCountry(), authorCountry)
            jsonObject.put(LogKeys.function(), function)

            UiLogHandler.getInstance().postClick(jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * 上报打开幸运礼物的点击
     */
    fun reportLuckyGiftOpen(msg: String, pageUrl: String, function: String, previousPage: String) {
        // Both reportLuckyGiftOpen overloads post click_open_luckygift. This one carries the
        // message and page context, with the trigger page read live from LogValues.currentPage().
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.pageUrl(), pageUrl)
            jsonObject.put(LogKeys.msg(),msg)
            jsonObject.put(LogKeys.function(),function)
            jsonObject.put(LogKeys.triggerPage(), LogValues.currentPage())
            jsonObject.put(LogKeys.previousPage(),previousPage)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_open_luckygift, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * A lucky gift opened after it was sent: its name, the order count the server gave and its
     * price, on the given page.
     */
    fun reportLuckyGiftOpen(function: String, giftName: String, orderCount: Int, coins: Int, pageUrl: String) {
        // This overload carries gift details in place of page context; order_count is a literal
        // key, not one from LogKeys.
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.pageUrl(), pageUrl)
            jsonObject.put(LogKeys.function(), function)
            jsonObject.put(LogKeys.getGiftNameKey(), giftName)
            jsonObject.put("order_count", orderCount)
            jsonObject.put(LogKeys.coins(), coins)

            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_open_luckygift, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * 上报跳转按钮点击
     */
    fun reportRedirectClick(pageUrl: String, authorID: String, authorCountry: String, clickName: String, event: SensorsLogSender.Events) {
        // An empty clickName leaves the key out instead of sending an empty value; the event to
        // post is chosen by the caller.
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.pageUrl(), pageUrl)

            if (clickName.isNotEmpty()) {
                jsonObject.put(LogKeys.clickName(), clickName)
            }
            jsonObject.put(LogKeys.clickElement(), SensorsLogConst.ClickElement.BUTTON.name)
            jsonObject.put(LogKeys.clickAction(), SensorsLogConst.ClickAction.REDIRECT.name)

            jsonObject.put(LogKeys.authorId(), authorID)
            jsonObject.put(LogKeys.authorCountry(), authorCountry)
            UiLogHandler.getInstance().postEvent(event, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上报通用点击事件
     */
    fun reportClickEvent(
        pageUrl: String,
        girl: Girl?,
        clickName: String,
        clickElement: String,
        clickAction: String,
        event: SensorsLogSender.Events
    ) {
        // Generic click sent as the caller's event. An empty clickName is omitted, and a null girl
        // still produces a payload with empty author fields.
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.pageUrl(), pageUrl)

            if (clickName.isNotEmpty()) {
                jsonObject.put(LogKeys.clickName(), clickName)
            }
            jsonObject.put(LogKeys.clickElement(), clickElement)
            jsonObject.put(LogKeys.clickAction(), clickAction)

            val authorId = girl?.authorId
            // Falls back from authorId to udid when authorId is null or empty, then to "" when
            // girl itself is null.
            if (!authorId.isNullOrEmpty()) {
                jsonObject.put(LogKeys.authorId(), authorId)
            } else {
                jsonObject.put(LogKeys.authorId(), girl?.udid ?: "")
            }

            jsonObject.put(LogKeys.authorCountry(), girl?.locale ?: "")
            UiLogHandler.getInstance().postEvent(event, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns a sent gift into a gift-channel consumption whose amount is the gift's coins. Through
     * reportConsume, that amount also reaches FirebaseTracker.logGiftSpend.
     */
    fun reportGiftSend(girl: Girl, gift: GiftModel) {
        val consumeLogModel = ConsumeLogModel()
        consumeLogModel.girlUdid = if (girl.authorId != null) girl.authorId!! else ""
        consumeLogModel.girlCountry = if (girl.locale != null) girl.locale!! else ""
        consumeLogModel.source_channel = PropKeys.gift
        consumeLogModel.num = gift.coins
        consumeLogModel.function = MatchModeKeys.other
        // Gifts from the gift menu are tagged skillGift. Otherwise any non-normal gift type is
        // used as its own tag, and a normal gift leaves giftSendEntranceType as the model built
        // it.
        if (gift.giftSource == GiftEntryTypes.giftMenu) {
            consumeLogModel.giftSendEntranceType = GiftTypes.skillGift
        } else if (gift.giftType != GiftTypeValues.normal) {
            consumeLogModel.giftSendEntranceType = gift.giftType
        }
        reportConsume(consumeLogModel)
    }

    /**
     * The page-url parameter is fixed to skillGift, the same tag reportGiftSend gives gifts sent
     * from the gift menu.
     */
    fun reportSkillGiftClick(PAGE_URL: String, girlUdid: String, girlCountry: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.pageUrl(), PAGE_URL)
            jsonObject.put(LogKeys.pageUrlParameter(), GiftTypes.skillGift)
            jsonObject.put(LogKeys.clickElement(), SensorsLogConst.ClickElement.BUTTON.name)
            jsonObject.put(LogKeys.clickAction(), SensorsLogConst.ClickAction.REDIRECT.name)
            jsonObject.put(LogKeys.authorId(), girlUdid)
            jsonObject.put(LogKeys.authorCountry(), girlCountry)
            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_skill_gift, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A guardGirl consumption of 0 without page fields. Unless ConsumeLogModel fills them itself,
     * reportConsume uses the cached triggerPage and previousPage.
     */
    fun reportZeroConsume(authorId: String, authorCountry: String) {
        val consumeLogModel = ConsumeLogModel()
        consumeLogModel.girlUdid = authorId
        consumeLogModel.girlCountry = authorCountry
        consumeLogModel.source_channel = PropKeys.guardGirl
        consumeLogModel.num = 0
        consumeLogModel.function = MatchModeKeys.other
        reportConsume(consumeLogModel)
    }

    /**
     * Records that the gift wall page was shown; the page url is the only field.
     */
    fun reportGiftWallShow(pageUrl: String) {
        val jsonObject = JSONObject()
        try { jsonObject.put(LogKeys.pageUrl(), pageUrl)
            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.gift_wall_pageshow, jsonObject)
        } catch (e: Exception) { e.printStackTrace() }
    }

}
