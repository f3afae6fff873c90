/*
 * Glide target that shows a loaded bitmap in the image view held by a reference cell.
 */
package com.example.other.chat.detail

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.jvm.internal.Ref

private class BitmapImageTarget(private val view: Ref.ObjectRef<ImageView>) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The cell is read when the bitmap arrives, not when the target is built.
        view.element.setImageBitmap(resource)
    }
}
