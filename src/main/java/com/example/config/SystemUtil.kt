/*
 * Holds device and platform helpers: SDK checks, the locale language, storage permissions by API
 * level, clipboard and screen size. It also opens the notification settings and prompts for
 * notification permission. The intent helpers for mail, Instagram, URLs and WhatsApp start an
 * activity only when one resolves, and otherwise do nothing. lastNotificationPromptTime is the
 * only mutable state, and it limits requestNotificationPermission to one prompt per interval.
 */
package com.example.config

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.os.Vibrator
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import app.popup.PopupDialogs

import java.util.Locale

object SystemUtil {

    /**
     * Log tag used by requestNotificationPermission.
     */
    val tag = "SystemUtil"

    /**
     * Epoch milliseconds of the last prompt that got past the throttle. The starting value of 0
     * lets the first call through.
     */
    private var lastNotificationPromptTime: Long = 0

    /**
     * Compares against the running device's SDK_INT. For example, on API 33, isSdkAtLeast(17) is
     * true.
     */
    fun isSdkAtLeast(sdkVersion: Int) = this.sdkVersion >= sdkVersion

    val sdkVersion: Int
        get() = android.os.Build.VERSION.SDK_INT

    fun isAvailable() = true

    /**
     * The JvmName on the storagePermissions getter keeps its JVM signature from clashing with this
     * function, since both would otherwise be getStoragePermissions().
     */
    fun getStoragePermissions(): Array<String> = storagePermissions

    val language: String
        get() {
            // Before API 24 (N) this reads Locale.getDefault(); from N on it reads the first entry
            // of the default LocaleList. Only the language code is returned, such as "en" for
            // en-US.
            val locale: Locale = if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                Locale.getDefault()
            } else {
                LocaleList.getDefault()[0]
            }

            return locale.language
        }

    val storagePermissions: Array<String>
        @JvmName("storagePermissionsValue") get() {
            // API 33 and up need the separate media read permissions for images and video; older
            // versions use the legacy external storage read and write pair.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) { // Android 13+
                return arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            } else {
                return arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }

    enum class InstallOption {
        AUTO, EXTERNAL, INTERNAL, ERROR
    }

    /** Removes the app's notifications from the status bar. */
    fun clearNotification(context: Context) = NotificationManagerCompat.from(context).cancelAll()

    fun copyToClipboard(content: String, context: Context) {
        val clipboardService =
            context.getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager
        // The clip is plain text with an empty label.
        val clipData = ClipData.newPlainText("", content)
        clipboardService.setPrimaryClip(clipData)
    }

    /**
     * First tries the per-app notification settings screen, passing the package and uid under both
     * the platform extra keys and the "app_package" and "app_uid" keys. If starting that screen
     * throws, it falls back to this package's app details page.
     */
    fun openNotificationSettings(context: Context) {
        try {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)
        }
    }

    fun getScreenHeightFromContext(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return getScreenHeight(wm)
    }

    @Suppress("DEPRECATION")
    fun getScreenHeight(windowManager: WindowManager): Int {
        val display = windowManager.defaultDisplay
        // Three paths by API level. API 14 to 16 call getRawHeight by reflection and return 0 if
        // that fails. API 17 and up use getRealSize, the full display size without subtracting
        // system bars. Anything older uses the metrics height.
        return if (isSdkAtLeast(14) && !isSdkAtLeast(17)) {
            try {
                Display::class.java.getDeclaredMethod("getRawHeight").invoke(display) as Int
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        } else if (isSdkAtLeast(17)) {
            val size = Point()
            display.getRealSize(size)
            size.y
        } else {
            val dm = DisplayMetrics()
            display.getMetrics(dm)
            dm.heightPixels
        }
    }

    fun getScreenWidthFromContext(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return getScreenWidth(wm)
    }

    @Suppress("DEPRECATION")
    fun getScreenWidth(windowManager: WindowManager): Int {
        val display = windowManager.defaultDisplay
        // Same three API paths as getScreenHeight, reading the width.
        return if (isSdkAtLeast(14) && !isSdkAtLeast(17)) {
            try {
                Display::class.java.getDeclaredMethod("getRawWidth").invoke(display) as Int
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        } else if (isSdkAtLeast(17)) {
            val size = Point()
            display.getRealSize(size)
            size.x
        } else {
            val dm = DisplayMetrics()
            display.getMetrics(dm)
            dm.widthPixels
        }
    }

    fun requestNotificationPermission(activity: Activity) {
        // Returns when less than TimeFormatter.getTenMinutesMs() has passed since the last prompt.
        // The timestamp is updated before the permission is checked, so a call that finds the
        // permission granted still starts a new interval.
        if (System.currentTimeMillis() - lastNotificationPromptTime < TimeFormatter.getTenMinutesMs()) {
            return
        }
        lastNotificationPromptTime = System.currentTimeMillis()

        // All four popup strings are loaded up front because both API branches use them.
        val enforceAlertTitle =
            activity.resources.getString(R.string.pop_allowing_notification_title)

        val enforceAlertText =
            activity.resources.getString(R.string.pop_allowing_notification_desc)

        val enforceAlertPositiveText =
            activity.resources.getString(R.string.pop_allowing_notification_ok)

        val enforceAlertCancelText =
            activity.resources.getString(R.string.pop_allowing_notification_cancel)

        // Request code passed to requestPermissions; the result comes back through the activity's
        // permission result callback.
        val PERMISSION_REQUEST_CODE = 100
        // On API 33 and up, notifications need the runtime POST_NOTIFICATIONS permission. When it
        // is already granted, nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = android.Manifest.permission.POST_NOTIFICATIONS
            when {
                ContextCompat.checkSelfPermission(
                    activity,
                    permission
                ) == PackageManager.PERMISSION_GRANTED -> {
                    // 已有 通知栏权限
                }

                else -> {
                    Logger.debug(
                        tag,
                        "PERMISSION_DENIED"
                    )

                    // Runs only when the user confirms the popup. When the platform says no
                    // rationale is needed, which is also the case before any request has been
                    // made, it opens the settings screen. Otherwise it shows the system permission
                    // dialog.
                    fun pleaseAllow() {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                activity, permission
                            )
                        ) {
                            Logger.debug(
                                tag,
                                "shouldShowRequestPermissionRationale"
                            )
                            openNotificationSettings(activity)
                        } else {
                            Logger.debug(
                                tag,
                                "requestPermissions  POST_NOTIFICATIONS"
                            )
                            ActivityCompat.requestPermissions(
                                activity,
                                arrayOf(permission),
                                PERMISSION_REQUEST_CODE
                            )
                        }
                    }

                    // Cancel does nothing and the popup can be dismissed. Confirm runs
                    // pleaseAllow.
                    PopupDialogs.createTipPopup(
                        context = activity,
                        title = enforceAlertTitle,
                        text = enforceAlertText,
                        positiveText = enforceAlertPositiveText,
                        cancelText = enforceAlertCancelText,
                        cancelAction = {},
                        confirmAction = {
                            pleaseAllow()
                        },
                        cancelable = true
                    ).show(activity.window.decorView)
                }
            }
        } else {
            // Below API 33 there is no runtime permission, so only the app-wide notifications
            // switch is checked. If it is off, confirm goes straight to the settings screen.
            val enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled()
            if (!enabled) {
                Logger.debug(
                    tag,
                    "enabled:$enabled"
                )
                PopupDialogs.createTipPopup(
                    context = activity,
                    title = enforceAlertTitle,
                    text = enforceAlertText,
                    positiveText = enforceAlertPositiveText,
                    cancelText = enforceAlertCancelText,
                    cancelAction = {},
                    confirmAction = {
                        openNotificationSettings(activity)
                    },
                    cancelable = true
                ).show(activity.window.decorView)
            }
        }
    }

    fun sendEmail(activity: Activity, email: String) {
        // Builds a mailto URI. The mail intent starts only if some app handles ACTION_SENDTO;
        // otherwise nothing happens.
        val mailToUri = Uri.parse("mailto:$email")
        mailToUri ?: return
        val mailIntent = Intent(Intent.ACTION_SENDTO, mailToUri)
        if (mailIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(mailIntent)
        }
    }

    fun openInstagram(activity: Activity, instagramId: String) {
        // The view intent is limited to the Instagram app package, so resolveActivity is null and
        // nothing starts when that app is missing.
        val uri = Uri.parse("http://instagram.com/_u/$instagramId")
        val likeIng = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage("com.instagram.android")
        }
        if (likeIng.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(likeIng)
        }
    }

    /**
     * Returns true only when some activity resolved for the URI and was started.
     */
    fun openUrl(activity: Activity, url: String): Boolean {
        val uri = Uri.parse(url)
        uri ?: return false
        val localIntent = Intent(Intent.ACTION_VIEW, uri)
        if (localIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(localIntent)
            return true
        }
        return false
    }

    fun openWhatsApp(activity: Activity, phoneNumber: String) {
        // The phone number is appended to the query as given, with no encoding. The intent is
        // limited to the WhatsApp package and starts only if it resolves.
        val url = "https://api.whatsapp.com/send?phone=$phoneNumber"
        val uri = Uri.parse(url)

        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage("com.whatsapp")
        }

        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

    fun vibrate() {
        // Uses the application context from ActivityTracker, so no activity is needed.
        val vibrator =
            ActivityTracker.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // The platform reads the first value as a delay and the rest as alternating on and off
        // times in milliseconds: wait 100, vibrate 100, pause 100, vibrate 1000, pause 100.
        val pattern = longArrayOf(
            100,
            100,
            100,
            1000,
            100
        )

        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(pattern, -1)
    }
}
