package com.example.config.view.comment

import android.view.View

/** The long-click form of PositionClickListener: positions come from the view's tags. */
abstract class PositionLongClickListener(private val view: View, private vararg val tagIds: Int) : View.OnLongClickListener {

    abstract fun onPositionLongClick(v: View?, vararg ids: Int)

    override fun onLongClick(v: View?): Boolean {
        onPositionLongClick(v, *tagIds.map { view.getTag(it) as? Int ?: 0 }.toIntArray())
        return true
    }
}
