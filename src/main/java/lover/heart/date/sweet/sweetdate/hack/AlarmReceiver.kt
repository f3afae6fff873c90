/*
 * Receives alarm broadcasts and shows a notification through NotificationHelper, but only when the
 * intent's action equals the app's package name; any other broadcast is only logged.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.config.Logger

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger.d(TAG, "onReceive: " + intent.action)
        if (intent.action == context.packageName) {
            NotificationHelper.showNotification(context)
        }
    }

    companion object {
        private const val TAG = "lover.heart.date.sweet.sweetdate.hack.AlarmReceiver"
    }
}
