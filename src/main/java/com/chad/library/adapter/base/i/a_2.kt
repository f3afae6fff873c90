@file:JvmName("a_2")

package com.chad.library.adapter.base.i

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * With attachToRoot false, the view takes the parent's LayoutParams but is not added to parent.
 */
fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View {
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}
