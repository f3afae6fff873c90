/*
 * Counts started minus stopped activities through the application's lifecycle callbacks;
 * isForeground only reads that count. register must run before any activity starts, or those
 * already started are never counted.
 */
package com.example.config

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Follows whether the app is in the foreground (at least one started activity) while registered.
 */
object AppLifecycleMonitor : Application.ActivityLifecycleCallbacks {

    private var started = 0

    val isForeground: Boolean
        get() = started > 0

    fun register(context: Context) {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    fun unregister(context: Context) {
        (context.applicationContext as? Application)?.unregisterActivityLifecycleCallbacks(this)
        // Reset here because the stop callbacks that would bring the count down no longer arrive
        // once unregistered.
        started = 0
    }

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        // Floored at zero, so a stop for an activity started before register cannot push the count
        // below zero.
        if (started > 0) started--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
