/*
 * Animator listener that hides the layout and closes the popup once a fade-out ends. The end work
 * is posted to the layout, so it runs after the animator callback returns. Cancel and end events
 * are logged with PopupUtil.TAG, and the start and repeat callbacks do nothing.
 */
package app.popup

import android.animation.Animator
import android.view.View
import android.widget.RelativeLayout
import com.example.config.Logger
import com.example.config.view.popup.CustomPopupWindow
import kotlin.jvm.internal.Ref

class FadeOutAnimatorListener(
    private val layout: RelativeLayout?,
    private val popup: Ref.ObjectRef<CustomPopupWindow?>
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
        Logger.d(PopupUtil.TAG, "onAnimationCancel: ")
    }

    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
        Logger.d(PopupUtil.TAG, "onAnimationEnd2: ")
        // The platform default forwards to the one-argument onAnimationEnd below, so this path
        // also hides the layout and closes the popup.
        super.onAnimationEnd(animation, isReverse)
    }

    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
        super.onAnimationStart(animation, isReverse)
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // When layout is null nothing is posted, so the popup stays open.
        layout?.post {
            layout?.visibility = View.GONE
            layout?.alpha = 0.01f
            popup.element?.close()
        }
        Logger.d(PopupUtil.TAG, "onAnimationEnd: ")
    }
}
