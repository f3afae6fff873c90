/*
 * An image-view click callback whose invoke does nothing at all.
 */
package com.example.other.chat

import android.widget.ImageView

object NoOpImageClickB : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
    }
}
