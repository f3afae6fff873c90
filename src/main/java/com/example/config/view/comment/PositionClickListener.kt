package com.example.config.view.comment

import android.view.View

/**
 * A click listener made once for a reused view: at click time it reads the positions stored in
 * the view's tags under tagIds and hands them on.
 */
abstract class PositionClickListener(private val view: View, private vararg val tagIds: Int) : View.OnClickListener {

    abstract fun onPositionClick(v: View?, vararg ids: Int)

    override fun onClick(v: View?) {
        onPositionClick(v, *tagIds.map { view.getTag(it) as? Int ?: 0 }.toIntArray())
    }
}
