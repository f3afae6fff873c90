package lover.heart.date.sweet.sweetdate.hack

import android.widget.RemoteViews
import androidx.core.app.NotificationManagerCompat
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * Forwards an Rx error to MyFirebaseMessagingService.onCustomNotificationError with the
 * notification state captured at construction.
 */
class NotifyErrorConsumer(
    val views: RemoteViews,
    val viewsExpanded: RemoteViews,
    val nativeClassLoader: MyFirebaseMessagingService,
    val imageTarget: Ref.ObjectRef<*>,
    val taskHolder: Map<*, *>,
    val retryCount: Ref.IntRef,
    val smallImageTarget: Ref.ObjectRef<*>,
    val notificationManager: NotificationManagerCompat,
    val startTimestamp: Ref.IntRef,
    val loadTimestamp: Ref.IntRef
) : Consumer<Any?> {


    override fun accept(p0: Any?) {

        // p0 must be a Throwable. Any other value, including null, makes the cast throw
        // ClassCastException.
        MyFirebaseMessagingService.onCustomNotificationError(
            views,
            viewsExpanded,
            nativeClassLoader,
            imageTarget,
            taskHolder,
            retryCount,
            smallImageTarget,
            notificationManager,
            startTimestamp,
            loadTimestamp,
            p0 as Throwable
        )

    }
}
