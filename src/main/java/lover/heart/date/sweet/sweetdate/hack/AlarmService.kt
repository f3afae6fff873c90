/*
 * A started service that, on each start command, shows two toasts and arms a one-shot wake-up
 * alarm three seconds ahead that broadcasts to AlarmReceiver. On Android O and later it first
 * moves itself to the foreground with an empty notification. A worker thread posts a message to
 * the Handler field, and the Handler raises the second toast on its own looper.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import com.example.config.Logger
import lover.heart.date.sweet.sweetdate.utils.NotificationUtils

class AlarmService : Service() {
    private val messageHandler: AlarmMessageHandler = AlarmMessageHandler()

    companion object {
        private const val TAG = "lover.heart.date.sweet.sweetdate.hack.AlarmService"
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "id"
            val notificationChannel = NotificationChannel(channelId, "name", NotificationManager.IMPORTANCE_LOW)
            val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            service.createNotificationChannel(notificationChannel)
            val notification = Notification.Builder(this, channelId).build()
            // On O and later a service started with startForegroundService must call
            // startForeground soon after starting. The channel must exist before a notification on
            // it is posted, hence this order.
            startForeground(1, notification)
        }
        Logger.d(TAG, "onCreate: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d(TAG, "onDestroy: ")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.d(TAG, "onStartCommand: ")
        Thread { messageHandler.sendEmptyMessage(1) }.start()
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val receiverIntent = Intent()
        receiverIntent.setClass(this, AlarmReceiver::class.java)
        // Request code 0 and an intent naming only the receiver class match on every call. The
        // same PendingIntent therefore comes back, and the alarm set below replaces the previous
        // one instead of adding another. The intent carries no action.
        val broadcast = PendingIntent.getBroadcast(
            this,
            0,
            receiverIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        NotificationUtils.showToastOnMainThread("start alarm111111")
        // Indexed assignment is Kotlin's operator form of AlarmManager.set(type, triggerAt,
        // operation). RTC_WAKEUP with now + 3000 ms wakes the device at that wall-clock time.
        alarmManager[AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000] =
            broadcast
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        Logger.d(TAG, "onTaskRemoved: ")
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. The field is
     * initialised when the service object is built on the main thread, so message 1 is handled
     * there.
     */
    class AlarmMessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> NotificationUtils.showToastOnMainThread("Hello Alarm")
            }
        }
    }
}
