package com.example.config.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import lover.heart.date.sweet.sweetdate.hack.AlarmService
import android.os.Build
import com.example.config.Logger

class AlarmReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "com.example.config.config.AlarmReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Logger.log(TAG, "onReceive: ")
        val serviceIntent = Intent(context, AlarmService::class.java)
        // From API 26 a background app cannot use startService, so the foreground variant is used.
        // AlarmService must then call startForeground within a few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent)
        } else {
            context.startService(serviceIntent)
        }
    }
}
