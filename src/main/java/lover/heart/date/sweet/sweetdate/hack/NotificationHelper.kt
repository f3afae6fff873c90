/*
 * Builds and posts one reminder notification with custom collapsed and expanded layouts. A tap on
 * the notification or its action button opens LandingActivity when ActivityTracker reports no
 * current activity, and HomePageActivity otherwise. Both layouts show the same title, description,
 * icon and close image. Only the expanded one also shows the app name followed by a formatted
 * current time.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.config.ActivityTracker
import com.example.config.TimeFormatter
import com.example.config.ViewUtils
import com.example.config.config.ConfigKeys
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.utils.NotificationUtils

object NotificationHelper {


    /**
     * Serves as both the posting id and the channel id suffix, so posting again replaces the
     * earlier notification; only this object can change it.
     */
    var notificationId = 2224
        private set





    fun showNotification(context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)
        val intent: Intent = when (ActivityTracker.getCurrentActivity()) {
            null -> Intent(App.instance, LandingActivity::class.java)
            else -> Intent(App.instance, HomePageActivity::class.java)
        }
        // With the default value this gives the prefix followed by "2224".
        val channelId =  ConfigKeys.CacheKeyDefaults.notificationChannelPrefix + notificationId
        val builder = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // From API 26 a notification needs an existing channel; the !! throws
                // NullPointerException if the helper returns null.
                val createdChannelId = NotificationUtils.createNotificationChannel2( context, channelId)
                NotificationCompat.Builder(  App.instance.applicationContext, createdChannelId!!)
            }

            else -> NotificationCompat.Builder(context, channelId)
        }

        // Request code 0 with no update flag means an existing matching PendingIntent is reused;
        // the two cases differ only in the target activity.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        // layoutContent becomes the expanded view and layoutBg the collapsed view when the builder
        // is assembled below.
        val layoutContent = RemoteViews(App.instance.packageName, R.layout.notification_content)
        val layoutBg = RemoteViews(App.instance.packageName, R.layout.notification_content_small)

        with(layoutContent) {
            setOnClickPendingIntent(R.id.action_btn, pendingIntent)
            setTextViewText(R.id.title, context.resources.getString(R.string.notify_remind_title))
            setTextViewText(R.id.des, context.resources.getString(R.string.notify_remind_desc))
        }

        with(layoutBg) {
            setOnClickPendingIntent(R.id.action_btn, pendingIntent)
            setTextViewText(R.id.title, context.resources.getString(R.string.notify_remind_title))
            setTextViewText(R.id.des, context.resources.getString(R.string.notify_remind_desc))
        }


        // The same resource is used for the layout icons and the status-bar small icon.
        val icon = ViewUtils.vipIconRes

        layoutContent.setImageViewResource(R.id.icon, icon)
        layoutContent.setImageViewResource(R.id.close_btn, R.drawable.notification_close)

        layoutBg.setImageViewResource(R.id.icon, icon)
        layoutBg.setImageViewResource(R.id.close_btn, R.drawable.notification_close)

        layoutContent.setTextViewText(
            R.id.app_name,
            context.resources.getString(R.string.app_name) + TimeFormatter.formatMinuteSecond(System.currentTimeMillis())
        )

        // Auto-cancel removes the notification once its content intent is tapped.
        val notification = builder
            .setCustomContentView(layoutBg)
            .setCustomBigContentView(layoutContent)
            .setContentTitle(context.resources.getString(R.string.notify_remind_title))
            .setAutoCancel(true)
            .setOngoing(false)
            .setContentText(context.resources.getString(R.string.notify_remind_desc))
            .setSmallIcon(icon)
            .setContentIntent(pendingIntent).build()

        notificationManager.notify(notificationId, notification)
    }
}
