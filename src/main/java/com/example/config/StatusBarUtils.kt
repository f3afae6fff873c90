/*
 * Status bar helpers for activities that make the bar transparent or tinted, shift a root view
 * down by the bar height, and switch icon color through system UI flags and reflective vendor
 * window flags. Where the platform cannot tint the bar, they add a colored or dark translucent
 * View of status bar height. Helper views carry fixed ids, so repeat calls find and reuse them
 * instead of adding copies. The bar height is cached in cachedHeight, which starts at 1 and counts
 * as unknown while it is 1 or less. On API 28 and up, a posted callback fills it in later from the
 * window's cutout insets.
 */
package com.example.config

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.IntRange

object StatusBarUtils {
    /**
     * These ids let setStatusBarColor and setStatusBarAlpha find a helper view added by an earlier
     * call and recolor it instead of adding another.
     */
    private val fakeStatusBarId = R.id.status_bar_fake_status_bar_view

    private val translucentViewId = R.id.status_bar_translucent_view

    private var cachedHeight = 1
    /**
     * 获取状态栏高度：
     */
    private fun getStatusBarHeight(context: Context): Int {
        // Reads the platform dimension status_bar_height; returns 0 when the resource is not
        // found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    @TargetApi(Build.VERSION_CODES.P)
    private fun getCutoutHeight(activity: Activity): Int {
        val view = activity.window.decorView
        // The insets are read in a posted runnable after layout, so this returns the cached value
        // from before that update; on the first call it is still 1.
        view.post { updateCutoutHeight(view, activity) }
        return cachedHeight
    }

    private fun updateCutoutHeight(view: View, activity: Activity) {
        // Without insets yet, the cache is left unchanged and the next getActivityStatusBarHeight
        // call posts another attempt; a window without a cutout falls back to the status bar
        // dimension.
        val insets = view.rootWindowInsets ?: return
        val displayCutout = insets.displayCutout
        if (displayCutout == null) {
            cachedHeight = getStatusBarHeight(activity)
        } else {
            cachedHeight = displayCutout.safeInsetTop
        }
    }

    /**
     * 创建半透明矩形View
     *
     * @param alpha 透明值
     * @return 状态栏矩形View
     */
    fun createTranslucentView(activity: Activity, alpha: Int): View {
        val statusBarView = View(activity)
        statusBarView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity))
        statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
        statusBarView.id = translucentViewId
        return statusBarView
    }

    /** 使状态栏透明
     *
     * 适用于图片作为背景的界面,此时需要图片填充到状态栏, view是根容器
     */
    fun applyStatusBarMargin(activity: Activity, view: View?) {
        applyStatusBarMarginTransparent(activity, view)
    }

    /**
     * @param activity 需要设置的activity
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun setDarkStatusBar(activity: Activity) {
        // Clears both vendor dark-icon flags; on API 23 and up, assigning systemUiVisibility
        // replaces every earlier flag, which drops SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so the icons
        // turn light.
        setMiuiStatusBarDarkMode(activity, false)
        setMeizuStatusBarDarkMode(activity, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /**
     * 设置状态栏透明
     *
     * @param activity 需要设置的activity
     */
    fun setTransparentStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.statusBarColor = Color.TRANSPARENT
            // LAYOUT_FULLSCREEN lets content draw beneath the now transparent bar; on KitKat only
            // the translucent flag is available.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 沉浸式状态栏及状态栏字体颜色改为深色, 6.0开始支持
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun setLightStatusBar(activity: Activity) {
        setMiuiStatusBarDarkMode(activity, true)
        setMeizuStatusBarDarkMode(activity, true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Assignment replaces earlier flags, so the LAYOUT_STABLE flag set by
            // setTransparentStatusBar is not kept and only these two remain.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param alpha    0-255  值越大颜色越深
     */
    fun setStatusBarColor(activity: Activity, @ColorInt color: Int, @IntRange(from = 0, to = 255) alpha: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
            // translucent flag cleared.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.statusBarColor = blendColor(color, alpha)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = activity.window.decorView as ViewGroup
            // On KitKat the bar itself cannot be colored, so a fake view of the same height is
            // added to the decor view, or an existing one is shown again and recolored.
            var fakeView = decorView.findViewById<View>(fakeStatusBarId)
            if (fakeView != null) {
                if (fakeView.visibility == View.GONE) {
                    fakeView.visibility = View.VISIBLE
                }
                fakeView.setBackgroundColor(blendColor(color, alpha))
            } else {
                decorView.addView(createFakeStatusBarView(activity, color, alpha))
            }
        }
        // Making the content's ViewGroup children fit system windows pads them so they do not draw
        // under the bar or the fake view.
        fitSystemWindows(activity)
    }

    /**
     * 设置状态栏透明, 并按 iswhite_status 配置使用深色状态栏字体
     */
    fun setLightStatusBarAndPadding(activity: Activity, topView: View?) {
        applyStatusBarMarginTransparent(activity, topView)
        // Dark icons are applied only when the iswhite_status boolean resource is true; otherwise
        // the icon flags stay as setTransparentStatusBar left them.
        if (activity.resources?.getBoolean(R.bool.iswhite_status) == true) {
            setLightStatusBar(activity)
        }
    }

    fun setStatusBarAlpha(activity: Activity, @IntRange(from = 0, to = 255) alpha: Int) {
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        // Searched under the content view, where createTranslucentView results are added; added as
        // the last child, the view draws over earlier children.
        val translucentView = contentView.findViewById<View>(translucentViewId)
        if (translucentView != null) {
            if (translucentView.visibility == View.GONE) {
                translucentView.visibility = View.VISIBLE
            }
            translucentView.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
        } else {
            contentView.addView(createTranslucentView(activity, alpha))
        }
    }

    /**
     * 创建和状态栏一样大小的矩形条
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     * @return 状态栏矩形条
     */
    fun createFakeStatusBarView(activity: Activity, @ColorInt color: Int, alpha: Int): View {
        val statusBarView = View(activity)
        statusBarView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity))
        statusBarView.setBackgroundColor(blendColor(color, alpha))
        statusBarView.id = fakeStatusBarId
        return statusBarView
    }

    /**
     * 设置MIUI状态栏深色字体模式
     */
    fun setMiuiStatusBarDarkMode(activity: Activity, darkmode: Boolean) {
        val clazz = activity.window.javaClass
        try {
            var darkModeFlag = 0
            // The flag value and setExtraFlags exist only on some vendor builds; elsewhere the
            // lookup throws and the catch leaves the window unchanged.
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            darkModeFlag = field.getInt(layoutParams)
            val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            if (darkmode) {
                extraFlagField.invoke(activity.window, darkModeFlag, darkModeFlag) //状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(activity.window, 0, darkModeFlag) //清除黑色字体
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 获取状态栏高度：
     */
    fun getActivityStatusBarHeight(activity: Activity): Int {
        // A value of 1 or less means the height is not known yet, so it is recomputed; any larger
        // value, including one passed to setCachedHeight, is returned as is.
        if (cachedHeight <=1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val window = activity.window
                val params = window.attributes
                // Short-edges cutout mode lets the window extend into the cutout area; the height
                // then arrives asynchronously through getCutoutHeight.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = params
                getCutoutHeight(activity)
            } else
                cachedHeight = getStatusBarHeight(activity)
        }
        return cachedHeight
    }
    fun setMeizuStatusBarDarkMode(activity: Activity, dark: Boolean) {
        try {
            val lp = activity.window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            // The static bit is read with a null receiver, then set or cleared in the hidden flags
            // field, and the attributes are reassigned so the window applies them; a missing field
            // is swallowed by the catch.
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            value = if (dark) {
                value or bit
            } else {
                value and bit.inv()
            }
            meizuFlags.setInt(lp, value)
            activity.window.attributes = lp
        } catch (e: Exception) {
        }

    }

    fun setCachedHeight(cachedHeight: Int) {
        // A value of 1 or less makes the next getActivityStatusBarHeight call recompute the
        // height.
        this.cachedHeight = cachedHeight
    }

    /**
     * 对content下的ViewGroup子项设置fitsSystemWindows和clipToPadding
     */
    fun fitSystemWindows(activity: Activity) {
        val layoutContent = activity.findViewById<ViewGroup>(android.R.id.content)
        // Only direct ViewGroup children are changed; plain views and deeper descendants keep
        // their settings.
        for (i in 0 until layoutContent.childCount) {
            val childView = layoutContent.getChildAt(i)
            if (childView is ViewGroup) {
                childView.fitsSystemWindows = true
                childView.clipToPadding = true
            }
        }
    }

    /** 使状态栏半透明
     *
     * 适用于图片作为背景的界面
     *
     * @param alpha  状态栏透明度
     * @param isAlphaView isAlphaView是根容器
     */
    fun applyTranslucentStatusBar(activity: Activity, @IntRange(from = 0, to = 255) alpha: Int, isAlphaView: View?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        //状态栏透明和间距处理
        setTransparentStatusBar(activity)
        setStatusBarAlpha(activity, alpha)
        isAlphaView?.let {
            val isTag = isAlphaView.getTag(-123);
            // A true tag under key -123 marks a view that was already shifted, so repeated calls
            // do not stack margins: with topMargin 0 and a 72px bar, the first call gives 72 and
            // later calls leave it at 72.
            if (isTag == null || !(isTag as Boolean?)!!) {
                val layoutParams = isAlphaView
                        .getLayoutParams() as ViewGroup.MarginLayoutParams
                // The shift uses the platform status bar dimension, not the cutout-based
                // cachedHeight.
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + getStatusBarHeight(activity),
                        layoutParams.rightMargin, layoutParams.bottomMargin)
                isAlphaView.setTag(-123, true)
            }
        }
    }

    /** 使状态栏透明
     *
     * 适用于图片作为背景的界面
     *
     * @param isAlphaView isAlphaView是根容器
     */
    fun applyStatusBarMarginTransparent(activity: Activity, isAlphaView: View?) {
        applyTranslucentStatusBar(activity, 0, isAlphaView)
    }

    /**
     * 直接获取blend了alpha的color
     *
     * @param alpha  0-255  值越大颜色越深
     */
    @ColorInt
    fun blendColor(@ColorInt color: Int, alpha: Int): Int {
        // Alpha 0 returns the color unchanged, including its own alpha byte; any other alpha
        // yields an opaque color.
        if (alpha == 0) {
            return color
        }
        // Each channel is scaled by 1 - alpha/255 and rounded: 0xC08040 with alpha 128 uses factor
        // 0.498 and gives opaque 0x604020, while alpha 255 gives black.
        val factor = 1 - alpha / 255f
        val red = ((color shr 16 and 0x000000FF) * factor + 0.5).toInt()
        val green = ((color shr 8 and 0x000000FF) * factor + 0.5).toInt() //强制转换
        val blue = ((color and 0x000000FF) * factor + 0.5).toInt()
        return 0xFF000000.toInt() or (red shl 16) or (green shl 8) or blue
    }
}
