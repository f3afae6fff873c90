/*
 * Runs the same two steps as BlurSpecialPopAction: shows the blur first, then the special popup.
 */
package com.brasabex.video.live.live

internal class BlurSpecialPopFallbackAction(private val activity: LiveActivity) : Function0<Unit> {
    override fun invoke() {
        activity.showBlur()
        activity.showSpecialPop()
    }
}
