package com.example.other.call

import com.example.config.ViewUtils
import com.example.config.model.Girl

/**
 * The "enough coins" button of the video-call purchase popup: the call with this girl starts.
 * A null girl (the popup was built without one) does nothing.
 */
internal class VideoCallClickCallback(
    private val girl: Girl?,
    private val fragment: GirlHistoryFragment
) : ViewUtils.ClickCallBack {
    override fun enoughClick(position: Int) {
        girl?.let { fragment.toVideoCall(it) }
    }
}
