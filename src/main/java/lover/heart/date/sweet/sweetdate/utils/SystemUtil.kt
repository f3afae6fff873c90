/*
 * Reports the SDK level and the screen width in pixels, picking the width query by API level. The
 * overload that takes a Context resolves the WindowManager and delegates to the other overload.
 */
package lover.heart.date.sweet.sweetdate.utils

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager

object SystemUtil {

    fun isSdkAtLeast(version: Int): Boolean = getSdkVersion() >= version

    fun getSdkVersion(): Int = android.os.Build.VERSION.SDK_INT

    fun getScreenWidth(context: Context): Int = getScreenWidth(context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)

    /**
     * On API 14–16 it calls getRawWidth by reflection and returns 0 if that fails. On 17 and
     * later, getRealSize includes the area used by system bars. Older levels use
     * DisplayMetrics.widthPixels. For example, on API 16 the first test is true, so the reflective
     * branch runs.
     */
    fun getScreenWidth(windowManager: WindowManager): Int {
        var width = 0
        val display = windowManager.defaultDisplay
        if (isSdkAtLeast(14) && !isSdkAtLeast(17)) {
            try {
                width = Display::class.java.getDeclaredMethod("getRawWidth").invoke(display) as Int
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (isSdkAtLeast(17)) {
            val screenSize = Point()
            display.getRealSize(screenSize)
            width = screenSize.x
        } else {
            val dm = DisplayMetrics()
            display.getMetrics(dm)
            width = dm.widthPixels
        }
        return width
    }

    enum class InstallOption {
        AUTO, EXTERNAL, INTERNAL, ERROR
    }
}
