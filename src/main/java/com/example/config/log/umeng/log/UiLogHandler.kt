/*
 * Hands each analytics report to one TaskExecutor as a Runnable, instead of sending it on the
 * caller's thread. Each post method wraps its arguments in a task; the task builds or completes a
 * JSONObject and passes it to SensorsLogSender.track with the application context, or, for a
 * flush, calls login with the device id. All tasks share the handler's captured context, and
 * LaunchTask also uses the two flag caches kept on the handler. Exceptions are logged or printed,
 * and the rethrow branches are guarded by DEBUG, which is false.
 */
package com.example.config.log.umeng.log

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.text.format.DateUtils
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.Logger
import com.example.config.config.ConfigKeys
import com.example.config.config.TaskExecutor
import org.json.JSONObject
import java.util.Locale

class UiLogHandler {
    /**
     * Captured once when the singleton is built; every task dereferences it with !!, so
     * ActivityTracker must hold the app context before the first read of instance.
     */
    private val context: Context? = ActivityTracker.appContext

    /**
     * Built with TASK_TIMEOUT and THREAD_NAME; every post method submits to this one executor.
     */
    private val executor: TaskExecutor = TaskExecutor(1, TASK_TIMEOUT, THREAD_NAME)

    // cached value of the "has_active" flag
    private var newActiveCache: Boolean? = null

    // cached value of the "has_launched" flag
    private var activeCache: Boolean? = null

    /**
     * add a page show task
     */
    fun postPageShow(url: String) {
        executor.execute(PageShowTask(url))
    }

    /**
     * add launch task
     */
    fun postLaunch() {
        executor.execute(LaunchTask())
    }

    fun postFlush() {
        executor.execute(FlushTask())
    }

    /**
     * add a task which reports an event.
     * @param params it's org.json.JSONObject
     */
    fun postEvent(event: SensorsLogSender.Events, params: JSONObject) {
        // The task reads params later when it runs, so the caller should not change the object
        // after posting.
        executor.execute(EventTask(event, params))
    }
    fun postCardShow(params: JSONObject) {
        executor.execute(CardShowTask( params))
    }
    fun postClick(params: JSONObject) {
        executor.execute(ClickTask(params))
    }

    fun postTask(name: SensorsLogConst.Tasks, params: JSONObject) {
        // TaskLogTask adds the task name to this same JSONObject, so the caller's object is
        // changed when the task runs.
        executor.execute(TaskLogTask(name, params))
    }

    /**
     * Sends a page show event; without a prepared package only the page url is sent.
     */
    private inner class PageShowTask(pageUrl: String) : Runnable {
        private val pageUrl: String
        private var logPackage: JSONObject? = null

        init {
            this.pageUrl = pageUrl
        }

        override fun run() {
            try {
                if (logPackage != null) {
                    SensorsLogSender.track(context!!, SensorsLogSender.Events.PAGE_SHOW, logPackage!!)
                } else {
                    val jsonObject = JSONObject()
                    jsonObject.put(LogKeys.Instance.keyPage, pageUrl)
                    SensorsLogSender.track(context!!, SensorsLogSender.Events.PAGE_SHOW, jsonObject)
                }
            } catch (e: Exception) {
                // Logged, not rethrown, while DEBUG is false, so the exception never leaves run().
                Logger.error(TAG, "send page show log error", e)
                if (DEBUG) {
                    throw RuntimeException(e)
                }
            }
        }

    }

    private inner class CardShowTask(private val cardShowPackage : JSONObject) : Runnable {

        override fun run() {
            try {
                // Sent exactly as posted; unlike TaskLogTask, no keys are added here.
                SensorsLogSender.track(context!!, SensorsLogSender.Events.CARD_SHOW, cardShowPackage)
                if (DEBUG) {
                    Logger.debug(TAG, "[card show]: $cardShowPackage")
                }
            } catch (e: Exception) {
                Logger.error(TAG, "send page show log error", e)
                if (DEBUG) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    private inner class ClickTask(private val clickPackage : JSONObject) : Runnable {

        override fun run() {
            try {
                SensorsLogSender.track(context!!, SensorsLogSender.Events.CLICK, clickPackage)
                if (DEBUG) {
                    Logger.debug(TAG, "[card show]: $clickPackage")
                }
            } catch (e: Exception) {
                Logger.error(TAG, "send click log error", e)
                if (DEBUG) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    private inner class EventTask(
        private val event: SensorsLogSender.Events,
        private val jsonObject: JSONObject
    ) : Runnable {

        override fun run() {
            // start log
            try {
                SensorsLogSender.track(context!!, event, jsonObject)
                if (DEBUG) {
                    // Debug-only dump with one key=value pair per tab-indented line: params {a:1,
                    // b:2} log "a=1\n\tb=2\n\t" after the event name.
                    val keys = jsonObject.keys()
                    val value = StringBuilder()
                    while (keys != null && keys.hasNext()) {
                        val key = keys.next()
                        val o = jsonObject.get(key)
                        value.append(key).append("=").append(o).append("\n\t")
                    }
                    Logger.debug(
                        TAG,
                        "[event]: " + event.str + " values: \n\t" + value
                    )
                }
            } catch (e: Exception) {
                // Only the stack trace is printed here, whereas the page, card and click tasks go
                // through Logger.error.
                e.printStackTrace()
                if (DEBUG) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    private inner class TaskLogTask(private val name: SensorsLogConst.Tasks, private val jsonObject: JSONObject) :
        Runnable {
        override fun run() {
            // start log
            try {
                // JSONObject.put replaces any keyTask value the caller already set.
                jsonObject.put(
                    LogKeys.Instance.keyTask,
                    name.str
                )
                SensorsLogSender.track(context!!, SensorsLogSender.Events.TASK, jsonObject)
                if (DEBUG) {
                    val keys = jsonObject.keys()
                    val value = StringBuilder()
                    while (keys != null && keys.hasNext()) {
                        val key = keys.next()
                        val o = jsonObject.get(key)
                        value.append(key).append("=").append(o).append("\n\t")
                    }
                    Logger.debug(TAG, "[task]: " + name.str + " values: \n\t" + value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (DEBUG) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    private inner class FlushTask : Runnable {
        override fun run() {
            try {
                // Re-identifies with the device id through login; no event is tracked here.
                SensorsLogSender.login(context!!, DeviceId.deviceId)
            } catch (e: Exception) {
                e.printStackTrace()
                if (DEBUG) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    /**
     * Reports the launch event with the icon type, the first-launch flag and the locale.
     */
    private inner class LaunchTask : Runnable {
        override fun run() {
            // Both flag updates run before the try, so they persist even if building or sending
            // the launch package fails.
            markNewActive()
            val logPackage = JSONObject()
            // True only on the first recorded launch: that call reads has_launched as false,
            // stores true and returns true; every later call, even in a new process, reads true
            // and returns false.
            val isFirstTime: Boolean = markActive()
            try {
                // From API 24 the first entry of the user's locale list is used; older versions
                // fall back to Locale.getDefault().
                val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleList.getDefault()[0]
                } else {
                    Locale.getDefault()
                }
                val countryZone: String = locale.country
                val language: String = locale.language
                // Country comes first: a US English locale gives "US-en", and a locale without a
                // country gives "-en".
                val localZoneLanguage = "$countryZone-$language"

                logPackage.put(LogKeys.Instance.keyIconType, CommonConfig.defaultIconType)

                // Sent as 1 or 0 rather than as a boolean.
                logPackage.put(LogKeys.Instance.keyIsNew, if (isFirstTime) 1 else 0)
                logPackage.put("local", localZoneLanguage)
                SensorsLogSender.track(context!!, SensorsLogSender.Events.LAUNCH, logPackage)
                if (DEBUG) {
                    Logger.debug(
                        TAG,
                        "[HandleLaunchTask]: $logPackage"
                    )
                }
            } catch (e: Exception) {
                Logger.error(TAG, "send launch log error", e)
                if (DEBUG) {
                    throw RuntimeException(e)
                }
            }
        }


        /**
         * Loads has_active into newActiveCache on first use, then sets and stores it as true once;
         * returns true only on that change.
         */
        private fun markNewActive(): Boolean {
            if (newActiveCache == null) {
                newActiveCache = ConfigKeys.getBoolean(KEY_HAS_ACTIVE, false)
            }
            if (!newActiveCache!!) {
                if (DEBUG) {
                    Logger.debug(
                        TAG,
                        "[markNewActive] "
                    )
                }
                newActiveCache = true
                ConfigKeys.putBoolean(KEY_HAS_ACTIVE, true)
                return true
            }
            return false
        }


        /**
         * The cache is a handler field, not a task field, so later LaunchTask instances in the
         * same process skip the ConfigKeys read.
         */
        private fun markActive(): Boolean {
            if (activeCache == null) {
                activeCache = ConfigKeys.getBoolean(KEY_HAS_LAUNCHED, false)
            }
            if (!activeCache!!) {
                activeCache = true
                ConfigKeys.putBoolean(KEY_HAS_LAUNCHED, true)
                return true
            }
            return false
        }

    }

    /** This handler, for the callers that write UiLogHandler.Instance.get(). */
    fun get(): UiLogHandler = this

    /**
     * Returns its receiver; the companion getInstance() gives the singleton without needing an
     * instance.
     */
    fun getInstance(): UiLogHandler = this

    /**
     * The JVM initialises SingletonHolder on the first read of instance, and class initialisation
     * creates HANDLER only once.
     */
    private object SingletonHolder {
        val HANDLER = UiLogHandler()
    }

    companion object {
        private const val TAG = "e"

        /**
         * 60,000 ms.
         */
        private const val TASK_TIMEOUT: Long = DateUtils.MINUTE_IN_MILLIS
        private const val THREAD_NAME = "ui-log-handler"
        /**
         * A constant false, so every debug log and rethrow branch in the tasks is skipped.
         */
        private const val DEBUG = false

        /**
         * The default getter name getInstance would clash with the getInstance() function below,
         * hence the JvmName.
         */
        @get:JvmName("instanceValue")
        val instance: UiLogHandler
            get() = SingletonHolder.HANDLER

        // The one handler under the other names callers use.
        fun getInstance(): UiLogHandler = instance

        fun instance(): UiLogHandler = instance

        fun getHandler(): UiLogHandler = instance

        /**
         * Renamed because handler's default getter would clash with getHandler().
         */
        @get:JvmName("handlerValue")
        val handler: UiLogHandler
            get() = instance

        /**
         * Instance's default getter is also getInstance, so it needs its own JVM name too.
         */
        @get:JvmName("instanceProperty")
        val Instance: UiLogHandler
            get() = instance

        /**
         * Stored through ConfigKeys, so both flags outlive the process; has_launched sets the
         * isNew value.
         */
        private const val KEY_HAS_LAUNCHED = "has_launched"
        private const val KEY_HAS_ACTIVE = "has_active"
    }
}
