/*
 * RxJava Consumer that forwards a loaded image, together with both notification layouts and the
 * Ref-held builder, icon, intent and id, to MyFirebaseMessagingService.onBigImageLoaded. The Ref
 * holders are read at call time, so values stored after construction are the ones used.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.core.app.NotificationManagerCompat
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class NotifyBitmapConsumer(
    val views: RemoteViews,
    val builder: Ref.ObjectRef<*>,
    val viewsExpanded: RemoteViews,
    val data: Map<*, *>,
    val iconRes: Ref.IntRef,
    val pendingIntent: Ref.ObjectRef<*>,
    val notificationManager: NotificationManagerCompat,
    val notifyId: Ref.IntRef
) : Consumer<Any?> {

    override fun accept(value: Any?) {

        // value must be a non-null Bitmap, or the cast throws.
        MyFirebaseMessagingService.onBigImageLoaded(
            views,
            builder,
            viewsExpanded,
            data,
            iconRes,
            pendingIntent,
            notificationManager,
            notifyId,
            value as Bitmap
        )


    }


}
