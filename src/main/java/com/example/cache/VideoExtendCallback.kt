/*
 * Declares a single callback invoked once the video's first frame replaces the cover.
 */
package com.example.cache

interface VideoExtendCallback {
    fun onVideoExtend()
}
