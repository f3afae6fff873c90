package com.example.config

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * dp and sp to pixels with the app's display metrics (the adapted density the layouts use), and
 * the screen sizes. DensityUtil is the float-returning pair used for text sizes.
 */
object DensityUtils {

    private val metrics: DisplayMetrics
        get() = runCatching { ActivityTracker.getAppContext().resources.displayMetrics }
            .getOrElse { Resources.getSystem().displayMetrics }

    /** [dp] in pixels, rounded to the nearest pixel. */
    fun dp2px(dp: Float): Int = (dp * metrics.density + if (dp >= 0) 0.5f else -0.5f).toInt()

    fun dp(dp: Float): Int = dp2px(dp)

    fun dpToPx(dp: Float): Int = dp2px(dp)

    fun dip2px(dp: Float): Int = dp2px(dp)

    fun toPx(dp: Float): Int = dp2px(dp)

    /** [sp] in pixels, rounded to the nearest pixel. */
    fun sp2px(sp: Float): Int = (sp * metrics.scaledDensity + if (sp >= 0) 0.5f else -0.5f).toInt()

    fun sp(sp: Float): Int = sp2px(sp)

    fun spToPx(sp: Float): Float = sp * metrics.scaledDensity

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun screenWidth(context: Context): Int = getScreenWidth(context)

    fun screenHeight(context: Context): Int = getScreenHeight(context)

    /** Dialogs span the screen width less 30 dp on each side. */
    fun dialogWidth(context: Context): Int = getScreenWidth(context) - dp2px(60f)

    fun dialogHeight(context: Context): Int = android.view.ViewGroup.LayoutParams.WRAP_CONTENT

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else dp2px(24f)
    }
}

object DensityUtil {
    fun dp(dp: Float): Int = DensityUtils.dp2px(dp)

    fun sp(sp: Float): Float = DensityUtils.spToPx(sp)
}

object ScreenUtils2 {
    fun getStatusBarHeight(): Int = DensityUtils.getStatusBarHeight(ActivityTracker.getAppContext())
}

fun dp(dp: Float): Int = DensityUtils.dp2px(dp)

fun dp2px(dp: Float): Int = DensityUtils.dp2px(dp)

fun sp2px(sp: Float): Int = DensityUtils.sp2px(sp)

fun Context.getScreenHeight(): Int = DensityUtils.getScreenHeight(this)

fun Activity.getScreenWidth(): Int = DensityUtils.getScreenWidth(this)

/** Runs [block] on the main thread. */
fun runOnMain(block: () -> Unit) = ThreadUtils.runOnMainThread(Runnable { block() })
