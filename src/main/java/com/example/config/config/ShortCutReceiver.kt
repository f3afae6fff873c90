package com.example.config.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.config.Logger

/**
 * Only logs the broadcast. Nothing in the intent is read or acted on.
 */
class ShortCutReceiver: BroadcastReceiver() {

    companion object {
        private const val TAG = "ortCutReceiver"
    }
    override fun onReceive(context: Context, intent: Intent) {
        Logger.log(TAG, "onReceive: ")
    }
}
