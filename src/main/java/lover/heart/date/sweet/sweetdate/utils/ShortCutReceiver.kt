/*
 * Only logs each broadcast it receives and takes no other action on the context or intent.
 */
package lover.heart.date.sweet.sweetdate.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.config.AppLogger

class ShortCutReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "ShortCutReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.info(TAG, "onReceive: ")
    }
}
