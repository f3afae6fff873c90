/*
 * Gives views a throttled click listener under many names: each extension function and each
 * ViewClickUtils method passes the view, an interval and the action to debouncedClick, which
 * installs an OnClickListener. On each tap that listener asks acceptClick, which looks up the
 * view's last accepted tap time in one shared WeakHashMap, drops the tap when it falls inside the
 * interval, and otherwise records the new time and lets the action run. Because a view keeps only
 * one OnClickListener, calling any of these names replaces whatever listener the view had before.
 */
package com.example.config

import android.view.View
import java.util.WeakHashMap

/*
 * Click handling for views. Every name below is the same debounced click: a tap runs the action
 * only when at least the interval (500 ms unless given) has passed since the last tap that ran
 * on the same view; taps in between are dropped.
 */

/** Milliseconds within which a second tap on the same view is dropped. */
const val DEFAULT_CLICK_INTERVAL = 500L

/**
 * Weakly keyed by view, so an entry disappears once nothing else holds the view; the value is the
 * wall-clock millisecond time of the last accepted tap. The entry outlives any one listener, so a
 * listener set again on the same view starts from the old time.
 */
private val lastClickTimes = WeakHashMap<View, Long>()

/** True when a tap on [view] at [now] may run: the first tap, or one after the interval. */
internal fun acceptClick(view: View, intervalMillis: Long, now: Long): Boolean {
    // WeakHashMap is not synchronized itself, so the lookup and the update happen under one lock
    // and two callers cannot both pass the check for the same view.
    synchronized(lastClickTimes) {
        val last = lastClickTimes[view]
        // A tap is dropped only when now minus last lies in 0 until intervalMillis. With 500: last
        // 1000, now 1300 gives 300 and is dropped; now 1500 gives 500 and runs. A negative
        // difference (the clock moved back) is outside the range and runs, and an interval of 0 or
        // less makes the range empty, so every tap runs.
        if (last != null && now - last in 0 until intervalMillis) return false
        // Only accepted taps are recorded, so taps every 300 ms from 1000 run at 1000, 1600 and
        // 2200, with 1300 and 1900 dropped.
        lastClickTimes[view] = now
        return true
    }
}

/** Sets the debounced click listener on [view]. */
@Suppress("UNCHECKED_CAST")
internal fun <T : View> debouncedClick(view: T, intervalMillis: Long, action: (T) -> Unit) {
    // The view passed to the callback is the view the listener was set on, so the unchecked cast
    // to T holds; the time comes from System.currentTimeMillis, a wall clock that the user or the
    // system can change.
    view.setOnClickListener { clicked ->
        if (acceptClick(clicked, intervalMillis, System.currentTimeMillis())) action(clicked as T)
    }
}

/**
 * Every extension from here to clickDebounce uses the 500 ms default and differs only in its name.
 */
fun <T : View> T.click(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.singleClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.clickWithDebounce(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.throttleClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.setThrottledClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.setClickListener(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.setDebouncedClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.onSingleClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.debounceClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.avoidRepeated(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.setOnThrottleClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.setOnClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.setDebounceClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.onDebouncedClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.clickNet(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.cl(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.viewClicked(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.onMatchClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.setThrottleClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.setSafeOnClickListener(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.setOnDebouncedClickListener(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.setOnClickListenerWithAntiShake(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.safeClicks(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.onceClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.onClickJava(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.lesClick(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.clicks(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.clickWithThrottle(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.clickWithInterval(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

fun <T : View> T.clickDebounce(action: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, action)

/**
 * From here the extensions take an optional interval; leaving it out gives the same behavior as
 * the plain forms above.
 */
fun <T : View> T.clickWithTrigger(intervalMillis: Long = DEFAULT_CLICK_INTERVAL, action: (T) -> Unit) =
    debouncedClick(this, intervalMillis, action)

fun <T : View> T.clickWithDelay(intervalMillis: Long = DEFAULT_CLICK_INTERVAL, action: (T) -> Unit) =
    debouncedClick(this, intervalMillis, action)

fun <T : View> T.noRepeatClick(intervalMillis: Long = DEFAULT_CLICK_INTERVAL, action: (T) -> Unit) =
    debouncedClick(this, intervalMillis, action)

fun <T : View> T.onClickWithDelay(intervalMillis: Long = DEFAULT_CLICK_INTERVAL, action: (T) -> Unit) =
    debouncedClick(this, intervalMillis, action)

fun <T : View> T.setOnDebouncedClick(intervalMillis: Long = DEFAULT_CLICK_INTERVAL, afterTimeAction: (T) -> Unit) =
    debouncedClick(this, intervalMillis, afterTimeAction)

fun <T : View> T.clickThrottle(intervalMillis: Long = DEFAULT_CLICK_INTERVAL, action: (T) -> Unit) =
    debouncedClick(this, intervalMillis, action)

fun <T : View> T.clickNoRepeat(intervalMillis: Long = DEFAULT_CLICK_INTERVAL, action: (T) -> Unit) =
    debouncedClick(this, intervalMillis, action)

fun <T : View> T.setOnSingleClick(intervalMillis: Long = DEFAULT_CLICK_INTERVAL, doAction: (T) -> Unit) =
    debouncedClick(this, intervalMillis, doAction)

/**
 * A call with only a lambda, view.setOnClickListener { }, resolves to View's own member function,
 * because members win over extensions, so that call gets no throttling; this extension is reached
 * only when an interval is passed, as in view.setOnClickListener(300) { }.
 */
fun <T : View> T.setOnClickListener(intervalMillis: Long = DEFAULT_CLICK_INTERVAL, block: (T) -> Unit) =
    debouncedClick(this, intervalMillis, block)

/**
 * With only a lambda, view.onClick { } resolves to this overload, because Kotlin prefers the
 * candidate that needs no default argument; both overloads end in the same debouncedClick call.
 */
fun <T : View> T.onClick(click: (T) -> Unit) = debouncedClick(this, DEFAULT_CLICK_INTERVAL, click)

/**
 * Example: view.onClick(1000) { } drops any tap that comes less than 1000 ms after the last
 * accepted one.
 */
fun <T : View> T.onClick(intervalMillis: Long = DEFAULT_CLICK_INTERVAL, action: (T) -> Unit) =
    debouncedClick(this, intervalMillis, action)

/**
 * The same debounced click for callers that pass the view.
 */
object ViewClickUtils {

    // Each method of this object uses the 500 ms default and takes no interval; the action
    // receives the view typed as View, so it must cast if it needs a subclass.
    fun click(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun clickDebounced(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun clickThrottled(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun clickWithDebounce(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun clickWithInterval(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun clickWithThrottle(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun clickWithTrigger(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun onClick(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun onSingleClick(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun setClickListener(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun setDebouncedClick(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    // Nothing is delayed here: an accepted tap runs the action at once, as in the other methods.
    fun setDelayedClickListener(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun setOnClickDebounced(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun setOnSafeClickListener(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun setOnSingleClickListener(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun setSafeClick(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun setSingleClick(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun setSingleClickListener(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun throttleClick(view: View, action: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, action)

    fun singleClick(view: View, block: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, block)

    fun debounceClick(view: View, click: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, click)

    fun setOnClick(view: View, clickListener: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, clickListener)

    fun onClickDebounce(view: View, clickCallBack: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, clickCallBack)

    fun setDebouncedClickListener(view: View, onClick: (View) -> Unit) = debouncedClick(view, DEFAULT_CLICK_INTERVAL, onClick)

}

/**
 * ClickUtils names the same object, so its methods share the one map of tap times.
 */
typealias ClickUtils = ViewClickUtils
