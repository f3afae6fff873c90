package lover.heart.date.sweet.sweetdate.hack

import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.core.app.NotificationManagerCompat
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * Passes a loaded bitmap to onBigImageLoaded. The Ref holders are shared boxes, so changes the
 * callee makes are seen by every holder.
 */
class NotifyBitmapConsumer(
    val views: RemoteViews,
    val imageTarget: Ref.ObjectRef<*>,
    val viewsExpanded: RemoteViews,
    val taskHolder: Map<*, *>,
    val retryCount: Ref.IntRef,
    val smallImageTarget: Ref.ObjectRef<*>,
    val notificationManager: NotificationManagerCompat,
    val startTimestamp: Ref.IntRef
) : Consumer<Any?> {

    override fun accept(p0: Any?) {

        // p0 must be a non-null Bitmap, or the cast throws.
        MyFirebaseMessagingService.onBigImageLoaded(
            views,
            imageTarget,
            viewsExpanded,
            taskHolder,
            retryCount,
            smallImageTarget,
            notificationManager,
            startTimestamp,
            p0 as Bitmap
        )


    }


}
