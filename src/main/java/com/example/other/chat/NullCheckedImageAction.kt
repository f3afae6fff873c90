/*
 * Shared callback that takes a non-null ImageView and does nothing.
 */
package com.example.other.chat

import android.widget.ImageView

internal object NullCheckedImageAction : Function1<ImageView, Unit> {
    override fun invoke(view: ImageView) {
    }
}
