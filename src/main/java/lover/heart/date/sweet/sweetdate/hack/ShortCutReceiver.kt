/*
 * A broadcast receiver that logs every intent it receives and does nothing else, whatever the
 * intent's action or extras.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.config.Logger

class ShortCutReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Logger.d(TAG, "onReceive: ")
    }

    companion object {
        private const val TAG = "ortCutReceiver"
    }
}
