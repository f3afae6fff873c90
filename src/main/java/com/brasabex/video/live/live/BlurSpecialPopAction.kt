/*
 * Covers the live screen with the blur layer, then shows the special popup.
 */
package com.brasabex.video.live.live

internal class BlurSpecialPopAction(private val activity: LiveActivity) : Function0<Unit> {
    override fun invoke() {
        activity.showBlur()
        activity.showSpecialPop()
    }
}
