/*
 * Glide target that hands each decoded bitmap to the wrapped ImageView; when the view is null the
 * bitmap is simply dropped.
 */
package com.example.config.PopuWindows

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

internal class BitmapImageTarget(private val image: ImageView?) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        image?.setImageBitmap(resource)
    }
}
