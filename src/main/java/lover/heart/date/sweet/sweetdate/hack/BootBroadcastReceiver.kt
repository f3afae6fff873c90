/*
 * After the device finishes booting, passes the context to AlarmScheduler.reschedule; other
 * actions and a null context are ignored.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED && context != null) {
            AlarmScheduler.reschedule(context)
        }
    }
}
