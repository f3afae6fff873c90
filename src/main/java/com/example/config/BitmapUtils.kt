package com.example.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.File
import java.io.FileOutputStream

/**
 * Saves a bitmap (a video's first frame) as a JPEG in the cache and reports its path and the time
 * it was taken, on the main thread; a failed write reports nothing.
 */
object BitmapUtils {
    fun saveBitmap(bitmap: Bitmap, callback: (String, Long) -> Unit, onFailed: (Throwable) -> Unit = {}) {
        ThreadUtils.execute(Runnable {
            val time = System.currentTimeMillis()
            val dir = File(ActivityTracker.getAppContext().cacheDir, "covers").apply { mkdirs() }
            val file = File(dir, "cover_$time.jpg")
            val result = runCatching {
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
            if (result.getOrDefault(false)) ThreadUtils.post(Runnable { callback(file.absolutePath, time) })
            else ThreadUtils.post(Runnable { onFailed(result.exceptionOrNull() ?: java.io.IOException("compress failed")) })
        })
    }
}

/** Makes the cover of a recorded video: the same as BitmapUtils.saveBitmap. */
typealias CoverHelper = BitmapUtils

/**
 * Decodes drawable resources at a requested size off the main thread, keeping recent ones in
 * memory.
 */
class BitmapLoader private constructor() {

    interface BitmapCallback {
        fun onBitmapLoaded(bitmap: Bitmap)
    }

    private val cache = object : LruCache<String, Bitmap>(8 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    fun loadBitmap(resId: Int?, width: Int, height: Int, callback: BitmapCallback) {
        resId ?: return
        val key = "$resId:$width:$height"
        cache.get(key)?.let {
            callback.onBitmapLoaded(it)
            return
        }
        val context: Context = ActivityTracker.getAppContext()
        ThreadUtils.execute(Runnable {
            val bitmap = decode(context, resId, width, height) ?: return@Runnable
            cache.put(key, bitmap)
            ThreadUtils.post(Runnable { callback.onBitmapLoaded(bitmap) })
        })
    }

    private fun decode(context: Context, resId: Int, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(context.resources, resId, bounds)
        var sample = 1
        if (width > 0 && height > 0) {
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        }
        return BitmapFactory.decodeResource(context.resources, resId, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    companion object {
        private val INSTANCE = BitmapLoader()

        fun getInstance(): BitmapLoader = INSTANCE
    }
}
