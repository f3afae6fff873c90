/*
 * Receives a bitmap loaded by Glide at its original size and stores it in GiftResources' shared
 * bitmap cache under the key held in the passed reference; clearing does nothing, so cached
 * bitmaps stay.
 */
package com.example.config

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import kotlin.jvm.internal.Ref

/**
 * 礼物Bitmap Target，加载完成后写入礼物Bitmap缓存
 */
class GiftBitmapTarget(private val cacheKeyRef: Ref.ObjectRef<String>) :
    CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        GiftResources.getBitmapCache()[cacheKeyRef.element] = resource
    }
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
