/*
 * Declares a single callback invoked once a cover is ready.
 */
package com.example.cache

interface VideoExtendCallback {
    fun onCoverReady()
}
