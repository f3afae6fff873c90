package com.example.config

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions

/**
 * Image loading over Glide: with(...) gives Glide's request manager for a context, activity,
 * fragment or view; getManager(...) gives Glide itself (memory trimming). ImageLoader,
 * ImageLoaderUtil and GlideApp are the same loader under the names some files use.
 */
object ImageLoader2 {

    // A missing context, activity, fragment or view loads with the application context.
    fun with(context: Context?): RequestManager = Glide.with(context ?: ActivityTracker.getAppContext())

    fun with(activity: FragmentActivity?): RequestManager =
        if (activity != null) Glide.with(activity) else Glide.with(ActivityTracker.getAppContext())

    fun with(fragment: Fragment?): RequestManager =
        if (fragment != null) Glide.with(fragment) else Glide.with(ActivityTracker.getAppContext())

    fun with(view: View?): RequestManager =
        if (view != null) Glide.with(view) else Glide.with(ActivityTracker.getAppContext())

    fun init(context: Context): RequestManager = with(context)

    fun ofContext(context: Context): RequestManager = with(context)

    fun getRequestManager(context: Context): RequestManager = with(context)

    fun requestManager(context: Context): RequestManager = with(context)

    fun getManager(context: Context): Glide = Glide.get(context)
}

typealias ImageLoader = ImageLoader2

typealias ImageLoaderUtil = ImageLoader2

typealias GlideApp = ImageLoader2

typealias ImageRequestBuilder<T> = RequestBuilder<T>

fun getImageLoader(context: Context): RequestManager = ImageLoader2.with(context)

/** Options built from one bitmap transformation. */
object TransformOptions {
    fun bitmapTransform(transformation: Transformation<Bitmap>): RequestOptions =
        RequestOptions.bitmapTransform(transformation)
}

/**
 * An image URL as a Glide model, cached by the URL. A missing URL loads nothing and shows the
 * request's error image.
 */
class ImageUrlModel(val imageUrl: String?) : GlideUrl(imageUrl.takeUnless { it.isNullOrBlank() } ?: NO_IMAGE) {
    private companion object {
        const val NO_IMAGE = "data:,"
    }
}

typealias ImageUrl = ImageUrlModel
