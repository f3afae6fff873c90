/*
 * Handles Firebase Cloud Messaging callbacks: data messages become custom notifications, and new
 * registration tokens are sent to the server. When a message arrives outside the main process,
 * showNotification reads the uri, notify id, title, desc and image from the data map. It builds a
 * tap intent and four RemoteViews layouts, then either posts at once or first loads the image on
 * an io thread. A finished image load goes to updateBigImageNotification on success or to
 * updateCustomNotification on failure. onNewToken compares the new token with the cached one and
 * caches it only after the server answers with code 0.
 */
package lover.heart.date.sweet.sweetdate.hack

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import lover.heart.date.sweet.sweetdate.R
import com.example.config.Logger
import com.example.config.ViewUtils
import com.example.config.badge.BadgeUtils
import com.example.config.config.ConfigKeys
import com.example.config.ActivityTracker
import com.example.config.CacheUtils
import com.example.config.TimeFormatter
import com.example.config.network.ApiClient
import com.example.config.DeviceId
import com.example.config.model.CommonResponse
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.home.HomeFragment
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.utils.PushReporter
import lover.heart.date.sweet.sweetdate.utils.NotificationUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import kotlin.jvm.internal.Ref

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Fallback notification id, also used as the channel id suffix, when the data has no notify id
     * or one that fails to parse as an Int.
     */
    private var defaultNotifyId = 2223

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        Logger.d(TAG, "onDeletedMessages: ")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Logger.d(TAG, "onMessageReceived: " + remoteMessage.data)
        NotificationUtils.showDebugMessage("fcm " + remoteMessage.data)
        if (remoteMessage.data != null) {
            // Messages are shown only when this code runs outside the main process; in the main
            // process the data is logged and dropped.
            if (!App.instance.isMainProcess()) {
                // show notification
                showNotification(
                    remoteMessage.data
                )
            } else {
                // do nothing
            }
        }
    }

    /**
     * Builds and posts a notification for a data map that carries a uri. Example: a notify id
     * value of "7" gives notifyId 7, isSelectChannel 2 and channel id getChannelPrefix() + "7".
     * With no such key the id stays 2223 and isSelectChannel is 1.
     */
    private fun showNotification(data: Map<String, String>) {
        if (data["uri"] != null && data["uri"] != null) {
            val uri = Uri.parse(data["uri"])
            var notifyId = defaultNotifyId
            val isSelectChannel: Int
            val notifyIdKey = data[ConfigKeys.getNotifyIdKey()]
            // isSelectChannel is later passed to BadgeUtils.showBadge. It is 1 when the key is
            // missing or empty and 2 when the key is present, even if its value then fails to
            // parse.
            if (notifyIdKey.isNullOrEmpty()) {
                isSelectChannel = 1
            } else {
                isSelectChannel = 2
                // A value such as "abc" throws NumberFormatException, which is printed and leaves
                // notifyId at its default.
                try {
                    notifyId = notifyIdKey.toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            val notifyChannelId = ConfigKeys.getChannelPrefix() + notifyId
            Logger.e(TAG, "notifyChannelId:$notifyChannelId")
            val mNotificationManagerCompat = NotificationManagerCompat.from(applicationContext)
            val mainPendingIntent: PendingIntent
            // Receipt is reported before any intent or view is built, so it is sent even if a
            // later step throws.
            PushReporter.sendReceivePush(uri)
            val uriIntent = Intent(Intent.ACTION_VIEW, uri)
            var mainIntent: Intent
            // notification intent
            if (App.instance.isMainProcess()) {
                val authorId = uri!!.getQueryParameter("authorId") ?: "-1"
                // With no tracked current activity the tap opens LandingActivity, otherwise
                // HomePageActivity. The extras carry the uri's path, the authorId query parameter
                // (or "-1" when absent), the full uri and the channel id.
                mainIntent =
                    if (ActivityTracker.getCurrentActivity() == null) Intent(
                        App.instance,
                        LandingActivity::class.java
                    ) else Intent(
                        App.instance,
                        HomePageActivity::class.java
                    )
                val mBundle = Bundle()
                mBundle.putString(HomeFragment.getPathKey(), uri.path)
                mBundle.putString(HomeFragment.getAuthorKey(), authorId)
                mBundle.putString(HomeFragment.getFlagKey(), "1")
                mBundle.putString("uri_data", uri.toString())
                mBundle.putString(HomeFragment.getChannelKey(), notifyChannelId)
                mainIntent.putExtras(mBundle)
            } else {
                val authorId = uri!!.getQueryParameter("authorId") ?: "-1"
                mainIntent =
                    if (ActivityTracker.getCurrentActivity() == null) Intent(
                        App.instance,
                        LandingActivity::class.java
                    ) else Intent(
                        App.instance,
                        HomePageActivity::class.java
                    )
                val mBundle = Bundle()
                mBundle.putString(HomeFragment.getPathKey(), uri.path)
                mBundle.putString(HomeFragment.getAuthorKey(), authorId)
                // This branch differs from the main-process one only by also putting "1" under the
                // type key.
                mBundle.putString(HomeFragment.getTypeKey(), "1")
                mBundle.putString(HomeFragment.getFlagKey(), "1")
                mBundle.putString("uri_data", uri.toString())
                mBundle.putString(HomeFragment.getChannelKey(), notifyChannelId)
                mainIntent.putExtras(mBundle)
            }
            // Using notifyId as the request code keeps PendingIntents for different ids apart. For
            // the same id, FLAG_UPDATE_CURRENT swaps in the newest extras, so an older
            // notification with that id opens the latest uri.
            mainPendingIntent = PendingIntent.getActivity(
                this, notifyId, mainIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val notificationCompatBuilder: NotificationCompat.Builder
            notificationCompatBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later the builder uses the id returned by createNotificationChannel2,
                // and the !! throws if that is null. Earlier versions ignore channel ids, so the
                // raw id is passed.
                val channelId = NotificationUtils.createNotificationChannel2(this, notifyChannelId)
                NotificationCompat.Builder(App.instance.applicationContext, channelId!!)
            } else {
                NotificationCompat.Builder(this, notifyChannelId)
            }
            // custom notification layouts
            val imageBigViews =
                RemoteViews(App.instance.packageName, R.layout.notification_image_big)
            val imageViews =
                RemoteViews(App.instance.packageName, R.layout.notification_image)
            val contentViews =
                RemoteViews(App.instance.packageName, R.layout.notification_content)
            val contentSmallViews =
                RemoteViews(App.instance.packageName, R.layout.notification_content_small)
            // All four layouts share the same click target, title, description and icon, so
            // whichever pair is chosen below behaves the same on tap.
            imageBigViews.setOnClickPendingIntent(R.id.layout, mainPendingIntent)
            imageViews.setOnClickPendingIntent(R.id.layout, mainPendingIntent)
            contentViews.setOnClickPendingIntent(R.id.layout, mainPendingIntent)
            contentSmallViews.setOnClickPendingIntent(R.id.layout, mainPendingIntent)

            // title text
            imageBigViews.setTextViewText(R.id.title, data["title"])
            imageViews.setTextViewText(R.id.title, data["title"])
            contentViews.setTextViewText(R.id.title, data["title"])
            contentSmallViews.setTextViewText(R.id.title, data["title"])
            imageBigViews.setTextViewText(R.id.desc, data["desc"])
            imageViews.setTextViewText(R.id.desc, data["desc"])
            contentViews.setTextViewText(R.id.desc, data["desc"])
            contentSmallViews.setTextViewText(R.id.desc, data["desc"])

            // icon img
            val iconRes = ViewUtils.vipIconRes
            imageBigViews.setImageViewResource(R.id.icon, iconRes)
            imageViews.setImageViewResource(R.id.icon, iconRes)
            contentViews.setImageViewResource(R.id.icon, iconRes)
            contentSmallViews.setImageViewResource(R.id.icon, iconRes)
            val cover = data["image"]
            val mResponseFlowable: Observable<Bitmap>
            if (cover != null) {
                // The download runs when the Observable is subscribed, not when it is created.
                mResponseFlowable = Observable.create(object : ObservableOnSubscribe<Bitmap> {
                    @Throws(Exception::class)
                    override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
                        loadImageBitmap(cover, emitter)
                    }
                })
                // A val copy fixes the id both callbacks use, since notifyId is a var.
                val notifyCompatId = notifyId
                // subscribeOn puts the download on the io scheduler wherever it appears in the
                // chain. observeOn delivers the bitmap or the error on the main thread, where the
                // notification is built.
                mResponseFlowable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(
                        { bitmap ->
                            updateBigImageNotification(
                                imageViews,
                                notificationCompatBuilder,
                                imageBigViews,
                                data,
                                iconRes,
                                mainPendingIntent,
                                mNotificationManagerCompat,
                                notifyCompatId,
                                bitmap
                            )
                        },
                        { t ->
                            updateCustomNotification(
                                contentViews,
                                contentSmallViews,
                                this,
                                notificationCompatBuilder,
                                data,
                                iconRes,
                                mainPendingIntent,
                                mNotificationManagerCompat,
                                notifyCompatId,
                                isSelectChannel,
                                t
                            )
                        }
                    )
            } else {
                // Without an image, both content layouts get a fixed drawable in the thumb slot.
                // The notification is then posted synchronously, with the small layout collapsed
                // and the full one expanded.
                contentViews.setImageViewResource(
                    R.id.thumb,
                    R.drawable.notification_close
                )
                contentSmallViews.setImageViewResource(
                    R.id.thumb,
                    R.drawable.notification_close
                )
                // Here the header is the app name, a space and the hour-minute time, as in
                // updateCustomNotification.
                contentViews.setTextViewText(
                    R.id.app_name,
                    resources.getString(me.jessyan.autosize.R.string.app_name) + " " + TimeFormatter.formatHourMinute(
                        System.currentTimeMillis()
                    )
                )
                notificationCompatBuilder.setCustomContentView(contentSmallViews)
                    .setCustomBigContentView(contentViews)
                    .setContentTitle(data["title"]).setAutoCancel(true).setOngoing(false)
                    .setContentText(data["desc"])
                    .setSmallIcon(iconRes).setContentIntent(mainPendingIntent)
                val notification = notificationCompatBuilder.build()
                mNotificationManagerCompat.notify(notifyId, notification)
                // The badge call receives the built notification and the 1-or-2 value chosen from
                // the notify id key.
                BadgeUtils.showBadge(applicationContext, isSelectChannel, notification)
            }
        }
    }

    /**
     * A new OkHttpClient is created on every call. A bitmap is emitted only for a successful
     * response; other responses and exceptions are passed to onError.
     */
    private fun loadImageBitmap(imageUrl: String, emitter: ObservableEmitter<Bitmap>) {
        val client = OkHttpClient()
        var request: Request? = null
        request = Request.Builder().url(imageUrl).build()
        try {
            val response = client.newCall(request).execute()
            // use closes the response, and with it the body stream, after decoding or after the
            // error is emitted.
            response.use {
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    // decodeStream reads the whole body and returns null for bytes it cannot
                    // decode as an image.
                    emitter.onNext(BitmapFactory.decodeStream(responseBody!!.byteStream()))
                } else {
                    emitter.onError(IOException("HTTP " + response.code()))
                }
            }
        } catch (t: Exception) {
            emitter.onError(t)
        }
    }

    /**
     * Builds the text-only notification after the image load fails. Both layouts show a fixed
     * drawable in the thumb slot, and the header shows the app name plus the hour-minute time. The
     * second layout is the collapsed view and the first the expanded one. The Throwable is not
     * read.
     */
    private fun updateCustomNotification(
        mtyContentViewCustom: RemoteViews,
        mtyContentViewCustomNew: RemoteViews,
        context: Context,
        notificationCompatBuilder: NotificationCompat.Builder,
        data: Map<String, String>,
        iconRes: Int,
        mainPendingIntent: PendingIntent?,
        mNotificationManagerCompat: NotificationManagerCompat,
        notifyId: Int,
        isSelectChannel: Int,
        t: Throwable
    ) {
        mtyContentViewCustom.setImageViewResource(
            R.id.thumb,
            R.drawable.notification_close
        )
        mtyContentViewCustomNew.setImageViewResource(
            R.id.thumb,
            R.drawable.notification_close
        )
        mtyContentViewCustom.setTextViewText(
            R.id.app_name,
            (context.resources.getString(me.jessyan.autosize.R.string.app_name) + " " + TimeFormatter.formatHourMinute(
                System.currentTimeMillis()
            ))
        )
        notificationCompatBuilder.setCustomContentView(mtyContentViewCustomNew)
            .setCustomBigContentView(mtyContentViewCustom)
            .setContentTitle(data["title"]).setAutoCancel(true).setOngoing(false)
            .setContentText(data["desc"])
            .setSmallIcon(iconRes).setContentIntent(mainPendingIntent)
        val notification = notificationCompatBuilder.build()
        mNotificationManagerCompat.notify(notifyId, notification)
        BadgeUtils.showBadge(applicationContext, isSelectChannel, notification)
    }

    override fun onMessageSent(s: String) {
        super.onMessageSent(s)
        Logger.d(TAG, "onMessageSent: $s")
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // Blank tokens are skipped entirely apart from the final log line.
        if (!s.isBlank()) {
            val oldToken = CacheUtils.getInstance().getString(
                ConfigKeys.CacheKeyDefaults.getTokenKey()
            )
            Logger.d(TAG, "oldToken:$oldToken \n newToken：$s")
            // The server is called only when the token differs from the cached one. The cache is
            // written in onTokenRefreshed, so a failed or rejected refresh keeps the old value,
            // and a later delivery of the same token tries again.
            if (oldToken != s) {
                ApiClient.api.refreshToken(s, DeviceId.getDeviceId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { response: CommonResponse -> onTokenRefreshed(s, response) },
                        { throwable: Throwable -> logTokenError(throwable) })
            }
        }
        Logger.d(TAG, "onNewToken: $s")
    }

    override fun onSendError(s: String, e: Exception) {
        super.onSendError(s, e)
        Logger.d(TAG, "onSendError: ")
    }

    /**
     * Only a response code of 0 stores the token; any other code just logs the message.
     */
    private fun onTokenRefreshed(s: String, response: CommonResponse) {
        Logger.d("token", "" + response.msg)
        if (response.code == 0) {
            CacheUtils.getInstance().putString2(
                ConfigKeys.CacheKeyDefaults.getTokenKey(), s
            )
        }
    }

    /**
     * Errors from the refresh call are dropped here: nothing is logged and nothing is cached.
     */
    private fun logTokenError(throwable: Throwable) {}

    companion object {
        private const val TAG = "MyFirebaseMessagingServ"

        /** The big-image notification, with its parts in the boxes that NotifyBitmapConsumer holds. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onBigImageLoaded(
            views: RemoteViews,
            builder: Ref.ObjectRef<*>,
            viewsExpanded: RemoteViews,
            data: Map<*, *>,
            iconRes: Ref.IntRef,
            pendingIntent: Ref.ObjectRef<*>,
            notificationManager: NotificationManagerCompat,
            notifyId: Ref.IntRef,
            bitmap: Bitmap
        ) {
            // Each box's element is cast back to its real type; an element of any other type
            // throws ClassCastException here.
            updateBigImageNotification(
                views, builder.element as NotificationCompat.Builder, viewsExpanded, data as Map<String, String>,
                iconRes.element, pendingIntent.element as PendingIntent?, notificationManager, notifyId.element, bitmap
            )
        }

        /** The plain notification after a failed image load, as NotifyErrorConsumer hands it on. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onCustomNotificationError(
            views: RemoteViews,
            viewsExpanded: RemoteViews,
            service: MyFirebaseMessagingService,
            builder: Ref.ObjectRef<*>,
            data: Map<*, *>,
            iconRes: Ref.IntRef,
            pendingIntent: Ref.ObjectRef<*>,
            notificationManager: NotificationManagerCompat,
            notifyId: Ref.IntRef,
            isSelectChannel: Ref.IntRef,
            t: Throwable
        ) {
            // Calls the private member through the passed service instance, since a companion
            // function has no service of its own.
            service.updateCustomNotification(
                views, viewsExpanded, service, builder.element as NotificationCompat.Builder, data as Map<String, String>,
                iconRes.element, pendingIntent.element as PendingIntent?, notificationManager, notifyId.element,
                isSelectChannel.element, t
            )
        }

        /**
         * Puts the downloaded bitmap in the first layout's thumb slot and makes that layout the
         * expanded view, with the second as the collapsed content. Unlike the two other posting
         * paths, this one sets no badge.
         */
        private fun updateBigImageNotification(
            mtyContentViewCustom: RemoteViews,
            notificationCompatBuilder: NotificationCompat.Builder,
            mtyContentViewCustomNew: RemoteViews,
            data: Map<String, String>,
            iconRes: Int,
            mainPendingIntent: PendingIntent?,
            mNotificationManagerCompat: NotificationManagerCompat,
            notifyId: Int,
            bitmap: Bitmap
        ) {
            mtyContentViewCustom.setImageViewBitmap(R.id.thumb, bitmap)
            notificationCompatBuilder.setContent(mtyContentViewCustomNew).setCustomBigContentView(
                mtyContentViewCustom
            ).setContentTitle(data["title"]).setAutoCancel(true).setOngoing(false)
                .setContentText(data["desc"]).setSmallIcon(iconRes).setContentIntent(mainPendingIntent)
            val notification = notificationCompatBuilder.build()
            mNotificationManagerCompat.notify(notifyId, notification)
        }
    }
}
