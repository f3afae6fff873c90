/*
 * Shows a tip card with a description, a gift image and a send button, then hides it after
 * showMillis seconds, or 10 when none is given. dismiss hides it at once and cancels the pending
 * hide. The view reference is nullable, and every access to it is null-safe.
 */
package com.example.other.gift

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.config.ActivityTracker
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.ThreadUtils
import com.example.config.ViewClickUtils
import com.example.other.R

class GiftTipView(view: View) {

    private var view: View?

    private val hideTask = Runnable {
        hideView()
    }


    private fun hideView() {
        view?.visibility = View.GONE
    }

    fun dismiss() {
        view?.visibility = View.GONE
        ThreadUtils.removeCallbacks(hideTask)
    }

    fun show(
        desc: String?, giftId: Long?,
        showMillis: Int?, sendClick: () -> Unit
    ) {
        if (desc != null)
            view?.findViewById<TextView>(R.id.desc_tv)?.text = desc
        // The image loads from the URL found for this gift id, with the bundled resource for the
        // same id as the error image.
        if (giftId != null) {
            view?.findViewById<ImageView>(R.id.gift_iv)?.let { iv ->
                ImageLoader2.with(ActivityTracker.appContext).load(
                    ImageUrlModel(GiftResources.findGiftById(giftId.toLong())?.imageUrl)
                ).error(GiftResources.getGiftResIdById(giftId.toLong())).into(iv)
            }
        }


        view?.findViewById<ImageView>(R.id.send_iv)?.let {
            ViewClickUtils.setSingleClickListener(it) {
                sendClick()
            }
        }

        view?.apply { visibility = View.VISIBLE }

        // The earlier hide task is removed before posting a new one, so each show restarts the
        // countdown; for example, showMillis 3 hides the card 3000 ms after the latest call.
        ThreadUtils.removeCallbacks(hideTask)
        ThreadUtils.postDelayed(
            hideTask,
            (showMillis ?: 10) * 1000L
        )

    }

    init {
        this.view = view
    }
}
