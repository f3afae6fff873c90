/*
 * Celebrates a coin reward in a full-screen dimmed popup that closes itself once its animations
 * finish. initViews builds a chain of callbacks: the end of the scale animation starts decoding an
 * asset, the finished decode sets up svgaView for playback, and the end of playback posts the
 * dismissal. Each step is created inside the previous step's callback, so the order cannot change.
 * Focus and outside handling are disabled, and the popup offers no close button.
 */
package com.example.config.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.example.config.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.zyyoona7.popup.BasePopup

/**
 * Sequence: show "+coinCount", scale mainLayout up, play the SVGA once, then call dismiss() one second
 * after callback onFinished.
 */
class ReceiveSuccessPopup(
    val activity: FragmentActivity,
    private val coinCount: String
) : BasePopup<ReceiveSuccessPopup>() {
    /**
     * Target of the scale-in, and also the view whose Handler runs the delayed dismiss; it is
     * readable from outside but only set here.
     */
    var mainLayout: ConstraintLayout? = null
        private set
    var svgaView: SVGAImageView? = null
        private set
    private var coinCountView: TextView? = null

    companion object {
        fun create(activity: FragmentActivity, coinCount: String): ReceiveSuccessPopup {
            return ReceiveSuccessPopup(activity, coinCount)
        }
    }

    init {
        setContext(activity)
    }

    override fun initAttributes() {
        setContentView(R.layout.pop_task_receive_successful, -1, -1)
            .setFocusAndOutsideEnable(false)
            .setBackgroundDimEnable(true)
            .setDimValue(0.4f)
            .setDimColor(-0x1000000)
    }

    override fun initViews(view: View, popup: ReceiveSuccessPopup) {
        mainLayout = findViewById(R.id.main_layout)
        svgaView = findViewById(R.id.svga_top)
        // The lookup allows a missing view; for a coinCount of "50" the label reads "+50", and the
        // string is used as given, with no number formatting.
        coinCountView = findViewById<TextView?>(R.id.coin_count_tv)?.apply {
            text = "+$coinCount"
        }
        // Scales from nothing to full size on both axes around the view's own centre (pivot type 1
        // with 0.5 fractions), over 300 ms.
        val scaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f, 1, 0.5f, 1, 0.5f).apply {
            duration = 300
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    // Decoding starts only after the scale ends. onError is empty, so a failed
                    // decode leaves the popup open with no scheduled dismiss().
                    SVGAParser(activity).decodeFromAssets(
                        "receive_successfully.svga",
                        object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                // loops = 1 plays the animation a single time, so onFinished fires
                                // after that one pass; stepToFrame(0, true) starts playback from
                                // the first frame.
                                svgaView?.loops = 1
                                svgaView?.setVideoItem(videoItem)
                                svgaView?.stepToFrame(0, true)
                                svgaView?.callback = object : SVGACallback {
                                    override fun onPause() {}
                                    override fun onStep(frame: Int, percentage: Double) {}

                                    override fun onFinished() {
                                        // Local helper that only calls dismiss() on the popup it
                                        // is given, here the enclosing popup.
                                        fun dismissPopup(popup: ReceiveSuccessPopup) {
                                            popup.dismiss()
                                        }

                                        // Posted through mainLayout; if mainLayout is null, dismiss() is
                                        // never scheduled.
                                        mainLayout?.postDelayed({ dismissPopup(this@ReceiveSuccessPopup) }, 1000)
                                    }

                                    override fun onRepeat() {}
                                }
                            }

                            override fun onError() {}
                        })
                }
            })
        }

        // Starting this animation kicks off the whole chain; if mainLayout is null, no step runs
        // and the popup stays open until it is closed some other way.
        mainLayout?.startAnimation(scaleAnimation)
    }

    override fun onDismiss() {
        // svgaView.stopAnimation() runs before super.onDismiss.
        svgaView?.stopAnimation()
        super.onDismiss()
    }
}
