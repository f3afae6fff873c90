/*
 * Creates a high-importance notification channel on Android O and later, and shows short toasts
 * that are always posted to the main thread. One entry point shows its toast only in debug builds.
 */
package lover.heart.date.sweet.sweetdate.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import com.example.config.ThreadUtils
import com.example.config.config.AppConfig
import lover.heart.date.sweet.sweetdate.App

object NotificationUtils {

    /**
     * Uses the application instance rather than a caller's context, so a toast is not tied to any
     * activity.
     */
    private fun showToast(msg: String) {
        Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns the given id once the channel is registered, and null below API 26, where no channel
     * is created. Re-creating an existing id does not reset an importance the user has changed.
     */
    fun createNotificationChannel2(context: Context, id: String): String? {
        var channelId: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = "channel_name2_dateu"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(id, name, importance)
            channel.description = "this is channel2_dateu"
            channel.enableVibration(true)
            // VISIBILITY_SECRET hides this channel's notifications on the secure lock screen.
            channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            manager!!.createNotificationChannel(channel)
            channelId = id
        }
        return channelId
    }

    /**
     * In non-debug builds the message is dropped.
     */
    fun showDebugMessage(msg: String) {
        if (AppConfig.isDebug()) {
            showToastOnMainThread(msg)
        }
    }

    /**
     * Empty messages are ignored, and the toast is posted to the main thread because Toast needs a
     * Looper thread.
     */
    fun showToastOnMainThread(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            ThreadUtils.runOnMainThread { showToast(msg) }
        }
    }
}
