/*
 * Keeps a process-wide record of activities and the application context. init stores the context,
 * loads two stored flags and registers LifecycleListener. The listener adds each created activity
 * to a list, drops it on destroy, and holds the latest resumed one in a soft reference. Floating
 * views are attached to the current activity's decor view and cached by activity class name, so
 * the listener can take them off again when that activity resumes or is destroyed. The list and
 * the cache are shared by all callers, and init must run before any method that reads the context.
 */
package com.example.config

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.example.config.config.ConfigKeys
import com.example.config.stats.NoOpTypeAdapterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tencent.bugly.crashreport.CrashReport
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

object ActivityTracker {
    /**
     * Soft reference to the last resumed activity; it is null before any resume, and get() yields
     * null once the reference is cleared.
     */
    private var currentActivityRef: SoftReference<Activity>? = null
    /**
     * lateinit: any getter that reads it before init or setAppContext throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Cached result of isAppInForeground and the epoch millisecond time it was taken; the zero
     * start means the first cached call always refreshes.
     */
    private var appInForeground = false
    private var lastForegroundCheck = 0L
    /**
     * Activities in creation order, appended by LifecycleListener or addActivity and removed when
     * destroyed.
     */
    private val activityStack = mutableListOf<Activity>()
    /**
     * One shared Gson instance with NoOpTypeAdapterFactory registered, handed out by getGson.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapterFactory(NoOpTypeAdapterFactory<Any>())
        .create()
    /**
     * At most one attached view per activity simple class name; a later attach for the same name
     * replaces the entry.
     */
    private val viewCache = ConcurrentHashMap<String, View>()
    /**
     * Maps activity simple names to page names; getPageName returns the input unchanged for names
     * not listed here.
     */
    private val pageNames = hashMapOf(
        "LiveActivity" to "video_chat",
        "ChatDetailActivity" to "Dialogue",
        "PlayVideoNewActivity" to "video_call",
        "HomePageActivity" to "home_page"
    )

    fun exitApp() {
        try {
            for (activity in activityStack) activity?.finish()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            activityStack.clear()
            System.exit(0)
        }
    }

    fun getActivityStack(): MutableList<Activity> {
        return activityStack
    }

    fun getAppContext(): Context {
        return context
    }

    /** The application context, also read as ActivityTracker.appContext. */
    val appContext: Context
        @JvmName("appContextValue") get() = context

    fun getContext(): Context = context

    fun getCurrentActivity(): Activity? {
        return currentActivityRef?.get()
    }

    val currentActivity: Activity?
        @JvmName("currentActivityValue") get() = getCurrentActivity()

    fun getCurrentAppCompatActivity(): AppCompatActivity? {
        return getCurrentActivity() as? AppCompatActivity
    }

    val currentAppCompatActivity: AppCompatActivity?
        @JvmName("currentAppCompatActivityValue") get() = getCurrentAppCompatActivity()

    /** The activity in front, as FragmentActivity for the callers that show dialogs on it. */
    fun getTopActivity(): androidx.fragment.app.FragmentActivity? =
        getCurrentActivity() as? androidx.fragment.app.FragmentActivity

    fun topActivity(): androidx.fragment.app.FragmentActivity? = getTopActivity()

    fun getInstance(): ActivityTracker = this

    /** Screen height in dp, the height of full-height dialogs. */
    fun getHeight(): Float = context.resources.displayMetrics.let { it.heightPixels / it.density }

    /** Activities are tracked by the lifecycle listener; this adds one that started before it. */
    fun addActivity(activity: Activity) {
        if (!activityStack.contains(activity)) activityStack.add(activity)
    }

    /** Finishes every tracked activity. */
    fun finishAll() {
        // Iterates over a copy, so changes to the tracked list while activities finish cannot
        // disturb the loop.
        for (activity in ArrayList(activityStack)) activity.finish()
        activityStack.clear()
    }

    fun getGson(): Gson {
        return gson
    }

    fun getViewCache(): ConcurrentHashMap<String, View> {
        return viewCache
    }

    fun getPageName(activity: String): String {
        return pageNames[activity] ?: activity
    }

    fun init(appContext: Application) {
        // Must come first, because the context is read by every getter and by the foreground
        // check.
        setAppContext(appContext)
        // Copies two saved boolean flags into the ConfigKeys defaults, using false when nothing
        // was saved.
        ConfigKeys.CacheKeyDefaults.appUidPid = SpUtils.getInstances().getBoolean(ConfigKeys.CacheKey.appUidPid(), false)
        ConfigKeys.CacheKeyDefaults.appOpenLog = SpUtils.getInstances().getBoolean(ConfigKeys.CacheKey.appOpenLog(), false)
        // Only activities created after this call are tracked automatically; earlier ones need
        // addActivity.
        appContext.registerActivityLifecycleCallbacks(LifecycleListener())
    }

    fun isAppInForeground(): Boolean {
        try {
            // Scans running processes for this package at foreground importance; a null process
            // list or any exception yields false.
            val runningAppProcesses = (getAppContext().getSystemService("activity") as ActivityManager)
                .runningAppProcesses ?: return false
            for (appProcess in runningAppProcesses) {
                // 100 is the foreground importance level
                if (appProcess.importance == 100 && appProcess.processName == getAppContext().packageName) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isAppInForegroundCached(): Boolean {
        // Refreshes at most once per 30000 ms: a call at t=10000 after one at t=0 reuses the
        // cached value, while a call at t=30001 queries again.
        if (System.currentTimeMillis() > lastForegroundCheck + 30000) {
            appInForeground = isAppInForeground()
            lastForegroundCheck = System.currentTimeMillis()
        }
        return appInForeground
    }

    fun isOnlyHomePageActivity(): Boolean {
        // True only when exactly one activity is tracked and its class simple name is
        // HomePageActivity.
        return activityStack.size == 1 && activityStack[0].javaClass.simpleName == "HomePageActivity"
    }

    fun removeFloatingView(view: View) {
        // Acts on the current activity only; nothing happens if there is none, if it is finishing,
        // or if the view is not a direct child of its decor view.
        getCurrentActivity()?.let { activity ->
            if (!activity.isFinishing) {
                val decorView = activity.window.decorView as ViewGroup
                if (decorView.indexOfChild(view) != -1) {
                    decorView.removeView(view)
                    getViewCache().remove(activity.javaClass.simpleName)
                }
            }
        }
    }

    fun removeViewFromActivity(activity: Activity, view: View) {
        // Same checks as removeFloatingView but for a given activity; the cache entry is dropped
        // only when the view was actually removed.
        if (!activity.isFinishing) {
            val decorView = activity.window.decorView as ViewGroup
            if (decorView.indexOfChild(view) != -1) {
                decorView.removeView(view)
                viewCache.remove(activity.javaClass.simpleName)
            }
        }
    }

    fun setActivityReference(activity: SoftReference<Activity>) {
        currentActivityRef = activity
    }

    fun setAppContext(appContext: Context) {
        context = appContext
    }

    fun attachViewToActivity(view: View) {
        // Without a current activity there is nothing to attach the view to.
        val activity = getCurrentActivity() ?: return
        val activityName = activity.javaClass.simpleName
        // && binds before ||: skip when the activity is finishing, or is a LiveActivity with
        // showAppMsg off.
        if (activityName.contains("LiveActivity") && !CommonConfig.getInstance().showAppMsg ||
            activity.isFinishing
        ) return

        (view.parent)?.let {
            try {
                (it as ViewGroup).removeView(view)
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
        (activity.window.decorView as ViewGroup).addView(view)
        // Replaces any earlier view cached for this class name; LifecycleListener takes it off on
        // that activity's next resume or destroy.
        getViewCache().put(activity.javaClass.simpleName, view)
    }

    class LifecycleListener : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Appends in creation order; unlike addActivity, there is no contains check here.
            getActivityStack().add(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            getActivityStack().remove(activity)
            getViewCache()[activity.javaClass.simpleName]?.let { view ->
                removeViewFromActivity(activity, view)
            }
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            // Both lines store a new soft reference to the resumed activity as the current one.
            currentActivityRef = SoftReference(activity)
            setActivityReference(SoftReference(activity))
            // A view cached under this activity's class name is removed from its decor view as
            // soon as the activity resumes.
            getViewCache()[activity.javaClass.simpleName]?.let { view ->
                removeViewFromActivity(activity, view)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
    }
}

/*
 * The names under which callers reach the tracker of activities and the application context.
 * (The guide keeps its own list of guide pages in lover.heart.date.sweet.sweetdate.guide.)
 */
typealias ActivityStack = ActivityTracker

typealias AppContextHolder = ActivityTracker

typealias ContextHolder = ActivityTracker

typealias ContextProvider = ActivityTracker

typealias Common = ActivityTracker
