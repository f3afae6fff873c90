/*
 * Drives one gift banner: show binds a wrapper's sender, target and gift image, moveIn slides the
 * root in, slideIn flies the gift icon across, and bumpCount scales the count label while draining
 * the wrapper's count. Once the count is drained, a runnable waits five seconds, then either
 * resumes bumping or cancels the wrapper, fades out and reports to the caller's listener. A combo
 * callback registered on the wrapper restarts bumping when new hits arrive while no bump chain is
 * running. All steps share currentCommand and the bumping flag, so show must be called before
 * moveIn.
 */
package com.example.other.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Handler
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.TextView
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.other.R

class GiftAnimationView(private val rootView: View) {

    private val nameView: TextView = rootView.findViewById(R.id.txt_user_name)
    private val giftAnimView: ImageView = rootView.findViewById(R.id.img_gift_anim)
    private val infoLayout: View = rootView.findViewById(R.id.layout_gift_info)

    init {
        infoLayout.setBackgroundResource(R.drawable.gift_double_bg)  //固定背景
    }

    private val descView: TextView = rootView.findViewById(R.id.txt_gift_desc)
    private val countView: TextView = rootView.findViewById(R.id.txt_gift_num)
    private val headView: ImageView = rootView.findViewById(R.id.img_user_head)
    private val giftView: ImageView = rootView.findViewById(R.id.img_gift)

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the hide delay
     * runs on that thread.
     */
    private val handler = Handler()
    var currentCommand: GiftWrapper? = null
        private set

    private val hideRunnable = HideRunnable()
    private val comboCallback = ComboCallback()
    /**
     * Set for the whole bump chain and cleared when the count is drained, so slideIn and the combo
     * callback do not start a second chain.
     */
    private var bumping = false

    init {
        // Starts hidden; the queue makes it visible when the move-in animation starts.
        rootView.visibility = View.INVISIBLE
    }

    fun reset() {
        // Removing the pending hide stops a queued runnable from reading currentCommand after it
        // is cleared here.
        handler.removeCallbacks(hideRunnable)
        currentCommand = null
    }

    fun show(cmdWrapper: GiftWrapper) {
        // 保存并开始显示
        currentCommand = cmdWrapper
        // From here on, a combo on this wrapper reaches this view and can start bumping even
        // before slideIn ends.
        currentCommand!!.listener = comboCallback

        updateCount(cmdWrapper.getHits())

        // 绑定UI
        val cmd = cmdWrapper.command
        // The command must carry a user; a null user throws here and again in buildTargetText.
        val user = cmd.user!!
        nameView.text = user.getNickname()
        descView.text = buildTargetText(cmd)


        ImageLoader2.with(headView).load(
            ImageUrlModel(
                user.getAvatarUrl()
            )
        ).placeholder(R.drawable.default_icon_round).circleCrop().into(headView)
        // Without an image URL, the local iconRes is used, or laser_ball when iconRes is not
        // positive; with a URL, iconRes serves as the error image. In both branches a null info
        // throws.
        if (cmd.info?.imageUrl.isNullOrEmpty()) {
            if (cmd.info!!.iconRes > 0) {
                giftView.setImageResource(cmd.info!!.iconRes)
            } else {
                giftView.setImageResource(R.drawable.laser_ball)
            }
        } else {
            ImageLoader2.with(headView).load(ImageUrlModel(cmd.info?.imageUrl))
                .error(cmd.info!!.iconRes)
                .into(giftView)
        }
    }

    private fun buildTargetText(cmd: GiftCommand): String {
        val user = cmd.user!!
        return "To " + user.getTargetName()
    }

    private fun updateCount(count: Int) {
        if (infoLayout == null) return
    }

    // Reusable fade out
    private fun fadeOut(listener: Animator.AnimatorListener?) {

        // Fades the whole banner to alpha 0 over 500 ms, then passes the end event to the caller's
        // listener, which in the queue recycles this view.
        val animator = rootView.animate()
        animator.alpha(0f)
            .setDuration(500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The listener is cleared because later animate calls on this view reuse the
                    // same animator and would otherwise fire this adapter again.
                    animator.setListener(null)
                    rootView.setLayerType(View.LAYER_TYPE_NONE, null)
                    listener?.onAnimationEnd(animation)
                }
            })
            .start()
    }

    // Slide-in giftView animation
    private fun slideIn(listener: Animator.AnimatorListener?) {
        // The icon starts one icon-width left of the root's left edge and ends with its right edge
        // at the info layout's right; for example, root left 15, icon width 40 and info right 300
        // move x from -25 to 260.
        val startX = (rootView.left - giftView.width).toFloat()
        giftView.x = startX
        giftView.setVisibility(View.VISIBLE)

        val endX = (infoLayout.right).toFloat() + (-giftView.width)
        val animator = giftView.animate()
        animator.x(endX)
            .setDuration(400)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    giftView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                }

                override fun onAnimationEnd(animation: Animator) {
                    animator.setListener(null)
                    giftView.setLayerType(View.LAYER_TYPE_NONE, null)
                    // Bumping starts only when the wrapper still has a positive count and no bump
                    // started by a combo is running.
                    if (currentCommand!!.getCount() > 0 && !bumping) bumpCount(listener)
                }
            })
            .start()
    }

    // Bump count with scale animation
    private fun bumpCount(listener: Animator.AnimatorListener?) {
        bumping = true
        // Each bump moves one unit from count to hits, and the label shows hits: a count of 3
        // shows X1, X2 and X3 over three chained bumps.
        val hits = currentCommand!!.consumeOne()
        updateCount(hits)
        countView.text = String.format(" X%d", hits)
        countView.scaleX = 1f
        countView.scaleY = 1f
        val animator = countView.animate()
        animator.scaleX(1.7f)
        animator.scaleY(1.7f)
        // Grows to 1.7x in 50 ms and shrinks back in 50 ms; ViewPropertyAnimator starts these on
        // the next frame without an explicit start.
        animator.duration = 50
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                countView.animate()
                    .scaleX(1f).scaleY(1f)
                    .setDuration(50)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            countView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            countView.setLayerType(View.LAYER_TYPE_NONE, null)
                            // The chain recurses through animation callbacks while count remains;
                            // at zero it arms the 5-second hide and releases the bumping flag so a
                            // combo can restart it.
                            if (currentCommand!!.getCount() > 0) {
                                bumpCount(listener)
                            } else {
                                hideRunnable.setListener(listener)
                                bumping = false
                                handler.postDelayed(hideRunnable, 5000L)
                            }
                        }
                    })
            }
        })
    }

    /**
     * Entry to show a wrapper: animate in, slide gift, then bump count and auto-hide.
     */
    fun moveIn(targetX: Float, listener: Animator.AnimatorListener): ViewPropertyAnimator {

        // prepare view off-screen
        rootView.x = targetX - rootView.width
        // Alpha is restored because an earlier fadeOut left this view at 0.
        rootView.alpha = 1f
        // The icon stays hidden until slideIn has moved it to its off-screen start.
        giftView.visibility = View.INVISIBLE
        countView.text = String.format(" X%d", 1)



        // The combo callback keeps the caller's listener, so a combo-started bump still ends in
        // the same hide and fade chain.
        comboCallback.setPendingListener(listener)
        val animator = rootView.animate()
        animator.x(targetX)
            .setDuration(300)
            .setStartDelay(0)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    listener.onAnimationStart(animation)
                    rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                }

                override fun onAnimationEnd(animation: Animator) {
                    animator.setListener(null)
                    rootView.setLayerType(View.LAYER_TYPE_NONE, null)
                    slideIn(listener)
                }
            })
        // The animator is returned unstarted; the caller must call start.
        return animator
    }

    fun setRootVisibility(visibility: Int) {
        rootView.visibility = visibility
    }

    // Runnable to hide and fade out
    private inner class HideRunnable : Runnable {
        private var listener: Animator.AnimatorListener? = null

        override fun run() {
            // After the wait, any remaining count resumes bumping. Otherwise the wrapper is
            // cancelled, so later sends of the same gift build a new wrapper instead of extending
            // this one.
            if (currentCommand!!.getCount() > 0) {
                bumpCount(listener)
            } else {
                currentCommand!!.cancel()
                fadeOut(listener)
            }
        }

        fun setListener(listener: Animator.AnimatorListener?) {
            this.listener = listener
        }
    }

    // Callback to restart combo when count increased
    private inner class ComboCallback : GiftWrapper.ComboListener {
        private var pendingListener: Animator.AnimatorListener? = null

        override fun onComboChanged(count: Int) {
            // Ignored while a chain runs, because that chain rechecks count after each bump;
            // otherwise the pending hide is dropped and bumping restarts.
            if (count > 0 && !bumping) {
                handler.removeCallbacks(hideRunnable)
                bumpCount(pendingListener)
            }
        }

        fun setPendingListener(listener: Animator.AnimatorListener?) {
            this.pendingListener = listener
        }
    }
}
