/*
 * SVGA playback callback that dismisses the popup in the shared reference once the animation
 * finishes.
 */
package app.popup

import com.opensource.svgaplayer.SVGACallback
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

/**
 * Only onFinished() does anything; the other callbacks are empty.
 */
class SvgaDismissCallback(private val popup: Ref.ObjectRef<QMUIPopup?>) : SVGACallback {
    /**
     * Does nothing while the popup reference is still null.
     */
    override fun onFinished() {
        popup.element?.dismiss()
    }

    override fun onPause() {
    }

    override fun onRepeat() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }
}
