/*
 * RxJava error Consumer that forwards a failure to
 * MyFirebaseMessagingService.onCustomNotificationError. It passes both layouts, the service and
 * the Ref-held builder, icon, intent, id and channel flag. It mirrors NotifyBitmapConsumer for the
 * failure path and adds the service and isSelectChannel.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.widget.RemoteViews
import androidx.core.app.NotificationManagerCompat
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class NotifyErrorConsumer(
    val views: RemoteViews,
    val viewsExpanded: RemoteViews,
    val service: MyFirebaseMessagingService,
    val builder: Ref.ObjectRef<*>,
    val data: Map<*, *>,
    val iconRes: Ref.IntRef,
    val pendingIntent: Ref.ObjectRef<*>,
    val notificationManager: NotificationManagerCompat,
    val notifyId: Ref.IntRef,
    val isSelectChannel: Ref.IntRef
) : Consumer<Any?> {


    override fun accept(value: Any?) {

        // value must be a Throwable. Any other value, including null, makes the cast throw
        // ClassCastException.
        MyFirebaseMessagingService.onCustomNotificationError(
            views,
            viewsExpanded,
            service,
            builder,
            data,
            iconRes,
            pendingIntent,
            notificationManager,
            notifyId,
            isSelectChannel,
            value as Throwable
        )

    }
}
