/*
 * Base activity that screen subclasses inherit for shared window, lifecycle and app-state
 * behaviour. onCreate normalises display density, makes the status bar transparent, locks
 * portrait, applies the screen-capture policy and registers the activity on RxBus. onDestroy
 * disposes the CompositeDisposable and unregisters from RxBus. onResume and onStop drive app-wide
 * state held in CommonConfig and AdManager, and they do so only when ActivityTracker reports that
 * the whole app has entered or left the foreground. getResources and setCustomDensity work
 * together to tie font scale and density to the application's metrics, so layout sizes stay the
 * same when the system font size changes.
 */
package com.example.config.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.example.config.ActivityTracker
import com.example.config.AdManager
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.config.ConfigKeys
import com.example.config.model.HistoryListModel
import com.example.config.StatusBarUtils
import com.hwangjr.rxbus.RxBus
import com.openmediation.sdk.OmAds
import com.tencent.bugly.crashreport.CrashReport
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.reactivex.disposables.CompositeDisposable

open class BaseActivity : RxAppCompatActivity() {
    /**
     * Set true in onResume and false in onPause, so it reflects whether this activity is currently
     * resumed.
     */
    var isFront: Boolean = false
    /**
     * Created at the start of onCreate, then disposed and nulled in onDestroy; subscriptions added
     * here end with the activity, and the field is null outside that span.
     */
    var compositeDisposable: CompositeDisposable? = null
        protected set
    /**
     * Read only by updateSetScreenCapture, which onCreate calls; a subclass must set this before
     * super.onCreate runs, for example in a field initializer, for FLAG_SECURE to stay off.
     */
    var isAllowScreenCapture = false

    open fun fetchMsg(tag: String?, chatId: Int?, refresh: Boolean?) {
    }

    open fun updateMsgView(url: String?, fileSize: Int, data: HistoryListModel) {
    }

    /**
     * 允许截屏
     */
    fun clearSetScreenCapture() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * 设置透明度
     */
    open fun darkWindow() {
        // Sets the window to 30% opacity and dims what lies behind it; resetWindow undoes both
        // changes.
        val attributes: WindowManager.LayoutParams = window.attributes
        attributes.alpha = 0.3f
        window.attributes = attributes
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * 解决因为切换手机字体大小导致的Size计算错误
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        if (resources != null) {
            val configuration: Configuration? = resources.configuration
            val displayMetrics: DisplayMetrics = resources.displayMetrics
            // Rewrites the configuration only when scaledDensity differs from density, which means
            // the user font scale is not 1.0; for example, density 3.0 with scaledDensity 3.45
            // resets fontScale to 1 and takes densityDpi from the application context.
            if (configuration != null && displayMetrics.scaledDensity != displayMetrics.density) {
                //字体大小不是默认标准，设置为标准
                configuration.fontScale = 1.0f
                //设置正确的density
                configuration.densityDpi = ActivityTracker.getAppContext().resources.displayMetrics.densityDpi
                resources.updateConfiguration(configuration, displayMetrics)
            }
        }
        return resources
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftInput() {
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window?.decorView?.windowToken, 0)
    }

    /**
     * 是否深色状态条模式
     */
    open fun isDarkStatusBarModel(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate so the container is already non-null for anything that
        // runs during creation; density is likewise fixed first, so the first layout pass uses the
        // application metrics.
        compositeDisposable = CompositeDisposable()
        //解决因为切换手机字体大小导致的Size计算错误
        setCustomDensity(this, this.application)
        super.onCreate(savedInstanceState)
        setStatusTransparent()
        // The light status bar is applied only when the resource flag is true and the subclass
        // overrides isDarkStatusBarModel to return true.
        if (resources.getBoolean(R.bool.iswhite_status)) {
            if (isDarkStatusBarModel()) {
                StatusBarUtils.setLightStatusBar(this)
            }
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        updateSetScreenCapture()
        // Paired with the unregister in onDestroy, so each registration is matched by exactly one
        // removal.
        RxBus.get().register(this)
    }

    override fun onDestroy() {
        try {
            if (compositeDisposable != null) {
                compositeDisposable!!.dispose()
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
        compositeDisposable = null
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        isFront = false
        if (AdManager.isAdsAvailable()) {
            OmAds.onPause(this)
        }
    }

    override fun onResume() {
        super.onResume()
        isFront = true
        // Returns early unless ActivityTracker reports the app in foreground; the chat resume
        // below runs only for activity classes whose simple name contains HomePage.
        if (!ActivityTracker.isAppInForeground()) {
            return
        }
        CommonConfig.getInstance().refreshState()
        if (CommonConfig.getInstance().isChatOn && this.javaClass.simpleName.contains("HomePage")) {
            CommonConfig.getInstance().isCallEnabled = false
            CommonConfig.getInstance().resume()
        }
        if (AdManager.isAdsAvailable()) {
            OmAds.onResume(this)
            if (!CommonConfig.isDebug()) {
                CommonConfig.setDebugMode(true)
                AdManager.loadNativeAds()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Sound is paused on every stop, before the foreground check, so tones also stop when the
        // app moves between its own activities.
        SoundManager.INSTANCE.pause()
        // The rest runs only once the whole app has gone to background: room status stops, popups
        // hide, calls are re-enabled, NOTIFY_APP_BACKGROUND is posted on RxBus, and CommonConfig
        // state is persisted.
        if (ActivityTracker.isAppInForeground()) {
            return
        }
        CommonConfig.getInstance().stopRoomStatus()
        CommonConfig.getInstance().hidePopup()
        CommonConfig.getInstance().isCallEnabled = true
        RxBus.get().post("NOTIFY_APP_BACKGROUND", "")
        if (CommonConfig.isDebug()) {
            CommonConfig.setDebugMode(false)
        }
        CommonConfig.getInstance().persistState()
    }


    /**
     * 设置透明度复原
     */
    fun resetWindow() {
        // Restores full opacity and clears the dim flag that darkWindow set.
        val attributes: WindowManager.LayoutParams = window.attributes
        attributes.alpha = 1.0f
        window.attributes = attributes
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * 设置正确的displaymetrics
     */
    fun setCustomDensity(activity: Activity, application: Application) {
        //获取当前屏幕的真实分辨率
        val appDisplayMetrics = activity.resources.displayMetrics
        // Copies the application's scaledDensity, density and densityDpi onto this activity's
        // DisplayMetrics, so the activity and the application convert dp and sp the same way.
        val nonCompatDisplayMetrics: DisplayMetrics? = application.resources.displayMetrics
        appDisplayMetrics?.scaledDensity = nonCompatDisplayMetrics?.scaledDensity!!
        appDisplayMetrics?.density = nonCompatDisplayMetrics?.density!!
        appDisplayMetrics?.densityDpi = nonCompatDisplayMetrics?.densityDpi!!
    }

    /**
     * 设置全屏
     */
    fun setStatusTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.statusBarColor = Color.TRANSPARENT
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN draws content behind the transparent
            // status bar, so screens must leave room at the top themselves.
            val vis: Int = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.decorView.systemUiVisibility = vis
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
    }

    /**
     * 是否允许截屏
     */
    fun updateSetScreenCapture() {
        // FLAG_SECURE is added only when both the global ConfigKeys setting and
        // isAllowScreenCapture forbid capture; clearSetScreenCapture removes the flag again.
        if (!ConfigKeys.isScreenCaptureAllowed() && !isAllowScreenCapture) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
