package com.example.config.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Glide: crops the image to a circle with a ring of borderDp dp in the given colour around it. */
class RoundedBorderTransform(context: Context?, borderDp: Int = 0, private val borderColor: Int = Color.TRANSPARENT) : BitmapTransformation() {
    private val border = (context?.resources ?: Resources.getSystem()).displayMetrics.density * borderDp

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = minOf(outWidth, outHeight)
        val square = TransformationUtils.centerCrop(pool, toTransform, size, size)
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val r = size / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawCircle(r, r, r - border, paint)
        if (border > 0) {
            val ring = Paint(Paint.ANTI_ALIAS_FLAG)
            ring.style = Paint.Style.STROKE
            ring.strokeWidth = border
            ring.color = borderColor
            canvas.drawCircle(r, r, r - border / 2, ring)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedBorderTransform$border$borderColor".toByteArray())
    }
}
