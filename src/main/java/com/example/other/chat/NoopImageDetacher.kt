/*
 * Shared callback that takes a nullable ImageView and ignores it.
 */
package com.example.other.chat

import android.widget.ImageView

internal object NoopImageDetacher : Function1<ImageView?, Unit> {
    override fun invoke(view: ImageView?) {
    }
}
