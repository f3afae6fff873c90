/*
 * On any view click, posts the swipe video container click tag with value "0" to RxBus.
 */
package com.example.other.author

import android.view.View
import com.hwangjr.rxbus.RxBus

object SwipeVideoContainerClickListener : Function1<View, Unit> {
    override fun invoke(view: View) {
        RxBus.get().post("SWIPE_VIDEO_PLAY_CONTAINER_CLICK", "0")
    }
}
