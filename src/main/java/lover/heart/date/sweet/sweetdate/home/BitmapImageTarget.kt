/*
 * Glide target that puts the loaded bitmap into the ImageView held by imageRef, reading element
 * only when the image arrives.
 */
package lover.heart.date.sweet.sweetdate.home

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.jvm.internal.Ref

class BitmapImageTarget(private val imageRef: Ref.ObjectRef<ImageView>) :
    SimpleTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        imageRef.element.setImageBitmap(resource)
    }
}
