/*
 * Runs one embedded mini-game session at a time. showGameView stores the activity, user, room,
 * game id and parent view, then fetches a short code from the server. On the main thread it either
 * loads the game at once or first initializes the SDK, whose success callback does the load with
 * the same stored fields. The game talks back through the callback object, which answers config
 * and view-size queries, tracks players in onlineUserIds, records when the local device joins, and
 * keeps the keyword the game asks players to hit. destroy stops the game, reports the session
 * length and clears the session fields, so showGameView must run again before another load.
 */
package com.example.config.game.sud

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.example.config.ActivityStack
import com.example.config.DensityUtils
import com.example.config.DeviceId
import com.example.config.FcmLogger
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.R
import com.example.config.config.InitStates
import com.example.config.log.umeng.log.ClickTargets
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.CommandModel
import com.example.config.model.CommonResponseT
import com.example.config.model.game.LiveMoreItemModel
import com.example.config.model.game.SudShortCode
import com.example.config.stats.ApiManager
import app.popup.PopupDialogs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import tech.sud.mgp.core.ISudFSMMG
import tech.sud.mgp.core.ISudFSMStateHandle
import tech.sud.mgp.core.ISudFSTAPP
import tech.sud.mgp.core.ISudListenerInitSDK
import tech.sud.mgp.core.SudMGP
import java.util.ArrayList
import java.util.HashSet

/**
 * One shared instance is handed out by getInstance. Its fields hold the state of only the current
 * session, so a new showGameView overwrites what the previous one stored.
 */
class SudMGPController {
    companion object {
        val TAG: String = "SudMGPController"
        private const val APP_ID = "YOUR_SUD_APP_ID"
        private const val APP_KEY = "YOUR_SUD_APP_KEY"
        private const val isTestEnv = false
        @Volatile
        private var instance: SudMGPController? = null
        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): SudMGPController {
            if (instance == null) {
                instance = SudMGPController()
            }
            return instance as SudMGPController
        }

        /**
         * Language tag passed to every loadMG call, from both the direct load path and the
         * SDK-init path.
         */
        protected val language: String = "en-US"
    }

    private var activity: Activity? = null
    private var userId: String? = null
    private var roomId: String? = null
    private var shortCode: String? = null
    /**
     * A null gameId means no session is active. Both load paths and the leave report in destroy
     * check it before using it.
     */
    private var gameId: Long? = null

    /**
     * Handle to the loaded game, set by loadGame. The notify helpers use !! on it; a null there
     * throws inside their try, and the catch only prints the trace.
     */
    private var fstapp: ISudFSTAPP? = null
    /**
     * Zero means the local device has not yet been seen entering the game. updatePlayerStatus sets
     * it once, and destroy resets it to zero.
     */
    private var gameStartTime: Long = 0
    private var gameParentView: ViewGroup? = null

    /**
     * Keyword the game currently wants players to hit. Null or empty makes checkKeyWordHit do
     * nothing.
     */
    private var keyWord: String? = null

    /**
     * Sends the local player's join or leave state. onGameStarted passes seat index -1 together
     * with isSeatRandom true, and the team id is always 1.
     */
    private fun notifySelfIn(isIn: Boolean, index: Int) {
        try {
            val json = JSONObject()
            json.put("isIn", isIn)
            json.put("seatIndex", index)
            json.put("isSeatRandom", true)
            json.put("teamId", 1)
            val params = json.toString()
            fstapp!!.notifyStateChange("app_common_self_in", params, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the local player's ready flag. onGameStarted calls it right after notifySelfIn.
     */
    private fun notifySelfReady(isReady: Boolean) {
        try {
            val json = JSONObject()
            json.put("isReady", isReady)
            val params = json.toString()
            fstapp!!.notifyStateChange("app_common_self_ready", params, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matches the incoming text against the stored keyword ignoring case, so "Apple" hits a stored
     * "apple". On a match it sends the given text as both keyWord and text. The safe call means
     * nothing is sent when no game is loaded.
     */
    fun checkKeyWordHit(keyWord: String) {
        if (this.keyWord.isNullOrEmpty()) {
            return
        }
        if (keyWord.equals(this.keyWord, ignoreCase = true)) {
            try {
                val json = JSONObject()
                json.put("isHit", true)
                json.put("keyWord", keyWord)
                json.put("text", keyWord)
                val params = json.toString()
                fstapp?.notifyStateChange("app_common_self_text_hit", params, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stops and then destroys the game. The leave report is sent only if the local player had
     * entered, meaning gameStartTime > 0. Elapsed time is whole seconds, so a start 125,400 ms
     * earlier reports 125. Missing girl fields fall back to "-1", "" and 0.
     */
    fun destroy() {
        fstapp?.stopMG()
        fstapp?.destroyMG()
        if (gameStartTime > 0) {
            val elapsed = (System.currentTimeMillis() - gameStartTime) / 1000
            if (null != gameId)
                SensorsLogReporter.reportLeaveGameRoom(
                    gameId!!,
                    onlineUserIds.size,
                    elapsed,
                    girlUdid ?: "-1",
                    girlCountry ?: "",
                    girlIndex ?: 0
                )
            // Resetting to zero keeps a second destroy call from sending the leave report again.
            gameStartTime = 0
        }
        // Clears the player set so the next session counts from zero.
        onlineUserIds.clear()
        gameId = null
        activity = null
        gameParentView = null
    }

    /**
     * Stores every argument in fields before the request goes out, because the response handler
     * and the SDK-init callback read the fields rather than the arguments.
     */
    fun showGameView(
        activity: Activity,
        userID: String,
        roomID: String,
        gameId: Long,
        gameParentView: ViewGroup,
        girlUdid: String,
        girlCountry: String,
        girlIndex: Int
    ) {
        Logger.e(SudMGPController.TAG, "showGameView")
        this.activity = activity
        this.userId = userID
        this.roomId = roomID
        this.shortCode = shortCode
        this.gameId = gameId
        this.gameParentView = gameParentView

        // The code is fetched on the io scheduler and delivered on the main thread. Request errors
        // are logged, and the game does not load.
        ApiManager.api.gameGetCode(userID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: CommonResponseT<SudShortCode> ->
                    shortCode =
                        if (result.data == null) null else result.data!!.code
                    // If the SDK is ready, the game loads directly from the fields. If destroy
                    // cleared them before the response arrived, the null checks skip the load.
                    // Otherwise initSdk runs, and its onSuccess does the load. A previous init
                    // failure allows a retry here.
                    MainThreads.post({
                        if (gameState == InitStates.initComplete) {
                            if (this.activity != null && this.userId != null && this.roomId != null && shortCode != null && this.gameId != null) {
                                loadGame(
                                    this.activity!!,
                                    this.userId!!,
                                    this.roomId!!,
                                    shortCode!!,
                                    this.gameId!!,
                                    language
                                )
                            }
                        } else {
                            if (this.activity != null) {
                                initSdk(this.activity!!)
                            }
                        }
                    })
                },
                { e: Throwable? -> Logger.e(TAG, "gameGetCode failed: ${e?.message}") })
        // These fields feed only the enter and leave reports, not the load.
        this.girlUdid = girlUdid
        this.girlCountry = girlCountry
        this.girlIndex = girlIndex
    }

    /**
     * Shows the invite popup unless the model or its data is missing, or the invite is for the
     * game already running. Confirm sets isClickJoin, so a following onDismiss skips the cancel
     * report. onDismiss then resets the flag.
     */
    fun showOpenGameDialog(
        context: Context,
        model: CommandModel?,
        gameId: Long?,
        clickShadowView: View?,
        openSudGame: (Long) -> Unit
    ) {
        if (model == null || model.data == null) return
        val data = model.data!!
        if (gameId != null && data.gameId == gameId) return
        var isClickJoin = false
        val popup = PopupDialogs.createTipPopup(
            context = context,
            text = data.message ?: "",
            cancelAction = {},
            confirmAction = {
                val gameId = data.gameId
                isClickJoin = true
                SensorsLogReporter.reportInviteGamePop(ClickTargets.join, gameId)
                openSudGame(gameId)
            },
            cancelText = context.resources.getString(R.string.cancel),
            onDismiss = {
                if (!isClickJoin) {
                    // A dismissal without a join click is reported as a cancel for the invited
                    // game id.
                    val gameId = data.gameId
                    SensorsLogReporter.reportInviteGamePop(ClickTargets.cancel, gameId)
                }
                isClickJoin = false
            }
        )
        // The popup is shown only with an anchor view. Any exception from show is swallowed, and
        // then no popup appears.
        if (clickShadowView != null) {
            try {
                popup.show(clickShadowView)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Acts only on the running game: it returns when no game id is given or the ids differ.
     * Confirm calls closeSudGame, and nothing is reported.
     */
    fun showCloseGameDialog(
        context: Context, model: CommandModel?, gameId: Long?,
        clickShadowView: View?, closeSudGame: () -> Unit
    ) {
        if (model == null || model.data == null) return
        val data = model.data!!
        if (gameId == null || data.gameId != gameId) return
        val popup = PopupDialogs.createTipPopup(
            context,
            data.message ?: "",
            {},
            {
                closeSudGame()
            },
            cancelText = context.resources.getString(R.string.cancel)
        )
        if (clickShadowView != null) {
            try {
                popup.show(clickShadowView)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Linear search for the first item with a matching id, skipping items whose id is null. It
     * returns "" for a null list, for no match, or for a match whose text is null.
     */
    fun getMoreItemText(id: Long, data: ArrayList<LiveMoreItemModel>?): String {
        if (data == null) return ""
        for (item in data) {
            if (item.id != null && id == item.id) {
                return item.text ?: ""
            }
        }
        return ""
    }

    private var iconMap: ArrayMap<Long, Int> = ArrayMap()
    /**
     * The map is filled on the first call. Ids not in it get the same icon as id 0.
     */
    fun getIconRes(gameId: Long): Int {
        if (iconMap.isEmpty()) {
            iconMap[0] = R.drawable.icon_game_turntable
            iconMap[1461228410184400899L] = R.drawable.icon_game_draw_guess
            iconMap[1490944230389182466L] = R.drawable.icon_game_hello_friend
            iconMap[1461227817776713818L] = R.drawable.icon_game_bumper
            iconMap[1461297734886621238L] = R.drawable.icon_game_gobang
            iconMap[1461297789198663710L] = R.drawable.icon_game_reversi
            iconMap[1468180338417074177L] = R.drawable.icon_game_ludo
            iconMap[1468434637562912769L] = R.drawable.icon_game_roll
            iconMap[1472142478505271298L] = R.drawable.icon_game_teenpatti
        }
        return iconMap[gameId] ?: R.drawable.icon_game_turntable
    }

    /**
     * Reads "word" from the game's JSON. Empty input, or a missing or null "word", clears the
     * keyword. Malformed JSON throws before any assignment, so the previous keyword stays.
     */
    fun parseKeyWord(dataString: String?) {
        if (TextUtils.isEmpty(dataString)) {
            keyWord = null
            return
        }
        try {
            val json = JSONObject(dataString!!)
            if (json.isNull("word")) {
                keyWord = null
            } else {
                keyWord = json.getString("word")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves from none to initializing, then to initComplete or initFailed. The main-thread handler
     * in showGameView and initSdk both read it.
     */
    private var gameState = InitStates.none
    /**
     * Inserts the game view at index 0, so it sits beneath the parent's existing children. With no
     * parent view, the game loads without being attached.
     */
    private fun loadGame(
        activity: Activity,
        userId: String,
        roomId: String,
        code: String,
        gameId: Long,
        language: String
    ) {
        Logger.e(TAG, "loadMG")
        fstapp = SudMGP.loadMG(activity, userId, roomId, code, gameId, language, callback)
        if (gameParentView != null) {
            gameParentView!!.addView(fstapp?.gameView, 0)
        }
    }

    private fun initSdk(context: Context) {
        // Skips a second init while one is running or after one has succeeded. After initFailed, a
        // new call starts init again.
        if (gameState != InitStates.initializing && gameState != InitStates.initComplete) {
            gameState = InitStates.initializing
            SudMGP.initSDK(context, APP_ID, APP_KEY, isTestEnv, object : ISudListenerInitSDK {
                override fun onSuccess() {
                    gameState = InitStates.initComplete
                    Logger.e(TAG, "初始化游戏SDK成功")
                    // Loads from the fields current at callback time. If destroy ran in between,
                    // gameId and activity are null and no load happens.
                    if (activity != null && userId != null && roomId != null && shortCode != null && gameId != null) {
                        loadGame(activity!!, userId!!, roomId!!, shortCode!!, gameId!!, language)
                    }
                }

                // The state becomes initFailed, so the next showGameView response calls initSdk
                // again instead of loading.
                override fun onFailure(retCode: Int, retMsg: String) {
                    gameState = InitStates.initFailed
                    Logger.e(TAG, "初始化游戏SDK失败:$retCode retMsg=$retMsg")
                    FcmLogger.log("game init fail")
                }
            })
        }
    }

    /**
     * User ids currently in the game, updated from mg_common_player_in events. Its size goes into
     * the enter and leave reports.
     */
    private val onlineUserIds: HashSet<String> = hashSetOf()
    private var girlUdid: String? = null
    private var girlCountry: String? = null
    private var girlIndex: Int? = null
    /**
     * Receives the game's events and queries. Each handler that gets a state handle answers
     * through handle.success, except the view-info path described below.
     */
    private val callback: ISudFSMMG = object : ISudFSMMG {
        override fun onGameLog(dataJson: String) {
            Logger.e(TAG, dataJson)
        }

        override fun onGameStarted() {
            Logger.e(TAG, "onGameStarted")
            // Sets the current window to resize for the soft keyboard and keeps the keyboard
            // hidden. The local player then joins and marks ready.
            ActivityStack.currentActivity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
            notifySelfIn(true, -1)
            notifySelfReady(true)
        }

        override fun onGameDestroyed() = Unit

        override fun onPlayerStateChange(
            handle: ISudFSMStateHandle,
            userId: String,
            state: String,
            dataJson: String
        ) {
            Logger.log(TAG, "onPlayerStateChange userId:$userId--state:$state--dataJson:$dataJson")
            when (state) {
                "mg_common_player_in" -> {
                    updatePlayerStatus(userId, dataJson)
                }
                else -> {

                }
            }
            // Every player state is acknowledged with success, including states that are ignored.
            handle.success("{\"ret_code\": 0, \"ret_msg\": \"success\"}")
        }

        override fun onExpireCode(handle: ISudFSMStateHandle, dataJson: String) {
            // Fetches a fresh code and pushes it into the game only when the response code is 0;
            // errors are ignored. The handle gets its success reply right away, before the refresh
            // finishes.
            ApiManager.api.gameGetCode(DeviceId.deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result: CommonResponseT<SudShortCode> ->
                        if (result.code == 0) {
                            shortCode =
                                if (result.data == null) null else result.data!!.code
                            fstapp?.updateCode(shortCode, null)
                        }
                    },
                    { e: Throwable? -> })
            handle.success("{}")
        }

        override fun onGameStateChange(
            handle: ISudFSMStateHandle,
            state: String,
            dataJson: String
        ) {
            Logger.log(TAG, "onGameStateChange state:$state--dataJson:$dataJson")
            // Only the keyword state is acted on. Every state, handled or not, is acknowledged
            // with success.
            when (state) {
                "mg_common_key_word_to_hit" -> {
                    parseKeyWord(dataJson)
                }
                else -> {

                }
            }
            handle.success("{\"ret_code\": 0, \"ret_msg\": \"success\"}")
        }

        override fun onGetGameCfg(handle: ISudFSMStateHandle, dataJson: String) {
            // Replies with the config built by buildGameConfig, which is "" if building failed.
            handle.success(buildGameConfig())
        }

        override fun onGameLoadingProgress(stage: Int, retCode: Int, progress: Int) = Unit
        override fun onGetGameViewInfo(handle: ISudFSMStateHandle, dataJson: String) {
            ActivityStack.currentActivity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )

            // With no parent view the method returns without answering the handle.
            val parentView: ViewGroup = gameParentView ?: return
            val width = parentView.measuredWidth
            val height = parentView.measuredHeight

            // An already-measured parent gets its reply immediately. Otherwise a one-shot layout
            // listener waits for the first layout pass and removes itself before replying, so the
            // game gets exactly one answer.
            if (width > 0 && height > 0) {
                sendGameViewInfo(handle, width, height)
            } else {
                // Wait for the first layout pass so the parent has a measured size
                parentView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        parentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val w = parentView.measuredWidth
                        val h = parentView.measuredHeight
                        sendGameViewInfo(handle, w, h)
                    }
                })
            }
        }

        // Replies with the parent's measured size and a game rect with left and right at 0. Top
        // and bottom come from DensityUtils.dp2px for 90 and 85. On a JSONException, no reply is
        // sent.
        private fun sendGameViewInfo(handle: ISudFSMStateHandle, width: Int, height: Int) {
            try {
                val json = JSONObject()
                json.put("ret_code", 0)
                json.put("ret_msg", "success")

                val viewSize = JSONObject()
                viewSize.put("width", width)
                viewSize.put("height", height)
                json.put("view_size", viewSize)

                val gameViewRect = JSONObject()
                gameViewRect.put("left", 0)
                gameViewRect.put("top", DensityUtils.dp2px(90f))
                gameViewRect.put("right", 0)
                gameViewRect.put("bottom", DensityUtils.dp2px(85f))
                json.put("view_game_rect", gameViewRect)
                val params = json.toString()
                Logger.log(TAG, "notifyGameViewInfo:$params")
                handle.success(params)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Produces {"ui":{"lobby_setting_btn":{"hide":true},"game_setting_btn":{"hide":true}}}. The
     * second button is added after ui was put into gameCfg, and it still appears because the same
     * ui object is referenced. Returns "" on failure.
     */
    private fun buildGameConfig(): String {
        var result = ""
        try {
            val gameCfg = JSONObject()
            val ui = JSONObject()
            val lobby_setting_btn = JSONObject()
            lobby_setting_btn.put("hide", true)
            ui.put("lobby_setting_btn", lobby_setting_btn)
            gameCfg.put("ui", ui)
            val game_setting_btn = JSONObject()
            game_setting_btn.put("hide", true)
            ui.put("game_setting_btn", game_setting_btn)
            result = gameCfg.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * isIn true adds the user and false removes them. A null userId changes nothing. getBoolean
     * throws on a missing "isIn", which escapes to onPlayerStateChange before its success reply.
     */
    private fun updatePlayerStatus(userId: String?, data: String) {
        val json = JSONObject(data)
        val isIn = json.getBoolean("isIn")
        if (isIn) {
            if (userId != null) {
                onlineUserIds.add(userId)
                // The start time is taken when the local device's id first appears. The enter
                // report's count includes the local player, so two others already in gives 3.
                if (userId == DeviceId.deviceId) {
                    if (gameStartTime == 0L) {
                        gameStartTime = System.currentTimeMillis()
                        if (null != gameId)
                            SensorsLogReporter.reportEnterGameRoom(
                                gameId!!,
                                onlineUserIds.size,
                                girlUdid ?: "-1",
                                girlCountry ?: "",
                                girlIndex ?: 0
                            )
                    }
                }
            }
        } else {
            if (userId != null) {
                onlineUserIds.remove(userId)
            }
        }
    }
}
