/*
 * A Glide transformation: the source is centre-cropped to the requested size first, then the
 * cropped bitmap gets its corners rounded by a radius fixed when the transformation is built.
 */
package com.example.config.view

import android.content.Context
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Glide: centre-crops the image and rounds its corners by 8 dp. */
class RoundedCornerTransform(context: Context) : BitmapTransformation() {
    /**
     * 8 dp in pixels, truncated toward zero: a density of 2.75 gives 22.
     */
    private val radius = (context.resources.displayMetrics.density * 8).toInt()

    override fun transform(pool: BitmapPool, toTransform: android.graphics.Bitmap, outWidth: Int, outHeight: Int) =
        TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The pixel radius is part of the key, so bitmaps rounded at another density are cached
        // apart.
        messageDigest.update("RoundedCornerTransform$radius".toByteArray())
    }
}
