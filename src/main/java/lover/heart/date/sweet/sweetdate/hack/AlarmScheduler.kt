/*
 * Replaces any pending repeating broadcast to AlarmReceiver with a new one that first fires about
 * one day after the call and then roughly daily.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object AlarmScheduler {


    fun reschedule(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager


        val cancelIntent = Intent(context, AlarmReceiver::class.java).apply {
            action = context.packageName
        }

        val requestCode = 0


        // Only look up an already registered alarm; cancel it if present
        val pendingFlags = PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        // The lookup intent must match the scheduled one in component, action and request code so
        // that cancel finds the same alarm; FLAG_NO_CREATE returns null when no such alarm exists,
        // and then nothing is cancelled.
        PendingIntent.getBroadcast(context, requestCode, cancelIntent, pendingFlags)?.let { existingIntent ->
            alarmManager?.cancel(existingIntent)
        }


        val scheduleIntent = Intent(context, AlarmReceiver::class.java).apply {
            action = context.packageName
        }

        val scheduledIntent = PendingIntent.getBroadcast(context, requestCode, scheduleIntent, PendingIntent.FLAG_IMMUTABLE)


        val interval = AlarmManager.INTERVAL_DAY
        // RTC uses wall-clock time and does not wake the device, and inexact repeating lets the
        // system shift delivery; for example, a call at noon first fires near noon the next day.
        val triggerTime = System.currentTimeMillis() + interval

        alarmManager?.setInexactRepeating(
            AlarmManager.RTC, triggerTime, interval, scheduledIntent
        )
    }
}
