/*
 * Holds one styling helper that sets fixed spinner and background colours on a pull-to-refresh
 * view.
 */
package com.example.config

import android.content.Context
import android.graphics.Color
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

object AppUtils {
    /** The app's pull-to-refresh look: an orange spinner on white. */
    fun setSwipeRefreshStyle(context: Context, swipeRefreshLayout: SwipeRefreshLayout?) {
        // A null layout is skipped.
        swipeRefreshLayout ?: return
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF7A00"))
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE)
    }
}
