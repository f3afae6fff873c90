/*
 * Handles uncaught exceptions for the whole process once install has registered it as the default
 * handler. On a crash it records the crash time and pauses sound. When a previous handler was
 * present, it also posts a crash event and writes a log file holding the stack traces and device
 * fields. It then schedules LandingActivity to start about 100 ms later and kills the process.
 * collectDeviceInfo fills the shared deviceInfo map, and writeCrashLog reads it, so the map must
 * be filled before the log is written.
 */
package lover.heart.date.sweet.sweetdate.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import com.example.config.AppLogger
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.DirectoryHelper
import com.example.config.SpUtils
import com.example.config.base.SoundManager
import com.example.config.config.AppConfig.ConfigKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CrashHandler : Thread.UncaughtExceptionHandler {
    private const val TAG = "CrashHandler"
    /**
     * Null until install runs, and whether it is set decides which branch uncaughtException takes.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    private var context: Context? = null
    /**
     * Entries persist across crashes, and a later collection overwrites keys rather than clearing
     * the map.
     */
    private val deviceInfo = HashMap<String, String>()
    /**
     * Formats the year-month-day-hour-minute-second part of crash log file names, with a fixed US
     * locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US)

    /**
     * Returns the object itself, for callers that expect a getInstance accessor.
     */
    fun getInstance(): CrashHandler = this

    /**
     * Returns false only for a null throwable. A failure while posting the crash event is
     * swallowed so that the log is still written.
     */
    private fun handleException(e: Throwable?): Boolean {
        if (e == null) return false
        val jsonObject = JSONObject()
        try {
            jsonObject.put("page_router", CommonConfig.getInstance().defaultMatchTags)
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.CRASH, jsonObject)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // Must run before writeCrashLog, because the log appends whatever deviceInfo holds at that
        // moment.
        collectDeviceInfo(context)
        writeCrashLog(e)
        return true
    }

    /**
     * Returns the bare file name, not the full path, or null if writing fails.
     */
    private fun writeCrashLog(ex: Throwable): String? {
        ex.printStackTrace()
        val buffer = StringBuffer()
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        ex.printStackTrace(printWriter)
        var throwable = ex.cause
        // Each cause in the chain has its trace printed in turn after the top-level trace.
        while (throwable != null) {
            throwable.printStackTrace(printWriter)
            throwable = throwable.cause
        }
        printWriter.close()
        val trim = stringWriter.toString()
        buffer.append(trim)
        // One key=value line per device field is appended after the stack traces.
        for ((key, value) in deviceInfo) {
            buffer.append("$key=$value\n")
        }
        return try {
            val timeMillis = System.currentTimeMillis()
            // The millisecond suffix keeps names distinct for crashes within the same second, e.g.
            // crash-<time>-<millis>.log.
            val str = "crash-" + dateFormat.format(Date()) + "-" + timeMillis + ".log"
            val dir = DirectoryHelper.getDirectory("crash")
            val file = File(dir)
            if (!file.exists()) file.mkdirs()
            // The directory string and the name are joined without a separator, so getDirectory's
            // result must already end with one.
            FileOutputStream(dir + str).use { fileOutputStream ->
                fileOutputStream.write(buffer.toString().toByteArray())
            }
            str
        } catch (exception: Exception) {
            AppLogger.error(TAG, "an error occured while writing file...", exception)
            null
        }
    }

    /**
     * Fills deviceInfo with fixed version strings, the device id, and every declared field of
     * Build, read reflectively as static values. A field that cannot be read is logged and
     * skipped.
     */
    fun collectDeviceInfo(context: Context?) {
        deviceInfo["versionName"] = "1.2.34"
        deviceInfo["versionCode"] = "234"
        deviceInfo["udid"] = DeviceId.getDeviceId()
        var declaredFields = Build::class.java.declaredFields
        for (field in declaredFields) {
            try {
                field.isAccessible = true
                deviceInfo[field.name] = field[null].toString()
                AppLogger.info(TAG, field.name + " : " + field[null])
            } catch (e: Exception) {
                AppLogger.error(TAG, "an error occured when collect crash info", e)
            }
        }
    }

    /**
     * Call once. A second call would capture this object as its own previous handler.
     */
    fun install(context: Context) {
        this.context = context
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * Both branches schedule a restart and kill the process, but only the branch with a previous
     * handler reports the crash and writes the log.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // The crash time is saved first so that it is recorded even if a later step fails.
        SpUtils.getInstance().putLong2(ConfigKeys.lastCrashTimeKey(), System.currentTimeMillis())
        SoundManager.INSTANCE.pause()
        if (defaultHandler != null) {
            handleException(ex)
            val intent = Intent(App.instance, LandingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // FLAG_CANCEL_CURRENT replaces any pending restart intent with request code 0, so
            // repeated crashes keep only one pending restart.
            val restartIntent = PendingIntent.getActivity(App.instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val alarmManager = App.instance.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // A zero-length window at RTC fires about 100 ms later, and RTC does not wake a
            // sleeping device.
            alarmManager.setWindow(AlarmManager.RTC, System.currentTimeMillis() + 100, 0, restartIntent)
            // Hand the crash on to the previous handler only when no app id is configured
            if ("YOUR_APP_ID".isEmpty()) {
                defaultHandler!!.uncaughtException(thread, ex)
            }
            // Killing the process makes the scheduled LandingActivity start in a fresh process.
            Process.killProcess(Process.myPid())
        } else {
            // With no previous handler, nothing is logged or reported, and only the restart and
            // the kill happen.
            val intent = Intent(App.instance, LandingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val restartIntent = PendingIntent.getActivity(App.instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val alarmManager = App.instance.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.setWindow(AlarmManager.RTC, System.currentTimeMillis() + 100, 0, restartIntent)
            Process.killProcess(Process.myPid())
        }
    }
}
