/*
 * Keeps a shared list of open activities so they can all be finished at once; finishAll sets the
 * list to null, so later addActivity calls are ignored.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.app.Activity

object ActivityStack {
    var activities: MutableList<Activity>? = ArrayList()

    fun addActivity(activity: Activity) {
        // Drops activities that are already finishing or destroyed, so the list does not keep
        // growing with dead screens.
        activities?.removeAll { it.isFinishing || it.isDestroyed }
        activities?.add(activity)
    }

    fun finishAll() {
        activities?.let {
            for (activity in it) {
                activity.finish()
            }
            activities?.clear()
            activities = null
        }
    }
}
