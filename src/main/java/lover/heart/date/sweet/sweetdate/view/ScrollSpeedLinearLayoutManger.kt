package lover.heart.date.sweet.sweetdate.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical layout manager of a spin reel: smoothScrollToPosition runs at a chosen speed (slow
 * for the reels), and scrolling can be locked while a reel rests.
 */
class ScrollSpeedLinearLayoutManger(context: Context?) : LinearLayoutManager(context) {

    /** Milliseconds to scroll one pixel at density 1. */
    private var millisPerInch = 25f
    private var canScroll = true

    fun setSpeedSlow() {
        millisPerInch = 200f
    }

    fun setSpeedFast() {
        millisPerInch = 25f
    }

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    override fun canScrollVertically(): Boolean = canScroll && super.canScrollVertically()

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                millisPerInch / displayMetrics.densityDpi

            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
