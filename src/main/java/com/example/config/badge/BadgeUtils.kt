/*
 * Decides how to put an unread-count badge on the app icon through ShortcutBadger. When any
 * installed home activity belongs to a launcher that XiaomiHomeBadger lists as supported, the
 * count is attached to the given notification. Otherwise ShortcutBadger's generic count path is
 * used and its result is returned.
 */
package com.example.config.badge

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.example.config.Logger
import me.leolin.shortcutbadger.Badger
import me.leolin.shortcutbadger.ShortcutBadger
import me.leolin.shortcutbadger.impl.XiaomiHomeBadger

object BadgeUtils {

    /**
     * The notification path reports true unconditionally, while the other path returns
     * applyCount's own result.
     */
    fun showBadge(context: Context?, count: Int, notification: Notification?): Boolean {
        if (BadgeUtils.isXiaomiLauncher(context)) {
            Logger.e("BadgerUtils", "isMiUILauncher ")
            ShortcutBadger.applyNotification(context, notification, count)
            return true
        } else {
            //其他桌面
            Logger.e("BadgerUtils", "isOtherLauncher ")
            return ShortcutBadger.applyCount(context, count)
        }
    }

    /**
     * Returns false for a null context or when the app has no launch intent, before any launcher
     * is examined. It then queries every activity answering MAIN with the HOME category
     * (MATCH_DEFAULT_ONLY). It returns true at the first one whose package appears in
     * XiaomiHomeBadger's supported launcher list.
     */
    fun isXiaomiLauncher(context: Context?): Boolean {
        if (context == null) return false
        val packageManager: PackageManager = context.packageManager

        val intent: Intent? = packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent == null) {
            Logger.e("BadgerUtils", "Unable to find launch intent for package ${context.packageName}")
            return false
        }

        val homeIntent: Intent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
        }

        val resolveInfos: MutableList<ResolveInfo> = packageManager.queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resolveInfos) {
            val launcherName = resolveInfo.activityInfo.packageName
            var badger: Badger? = null
            try {
                // If constructing the badger throws, badger stays null and that candidate launcher
                // is skipped instead of failing the whole check.
                badger = XiaomiHomeBadger()
            } catch (e: Exception) {
            }
            if (badger != null && badger.supportLaunchers.contains(launcherName)) {
                return true
            }
        }

        return false
    }

    /**
     * Delegates entirely to ShortcutBadger.isBadgeCounterSupported, passing a null context through
     * unchanged.
     */
    fun isBadgeSupported(context: Context?) : Boolean{
        return ShortcutBadger.isBadgeCounterSupported(context)
    }

}
