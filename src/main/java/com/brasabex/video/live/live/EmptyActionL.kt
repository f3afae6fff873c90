package com.brasabex.video.live.live

/**
 * No-op action: invoking it does nothing and returns immediately.
 */
private object EmptyActionL : () -> Unit {
                override fun invoke() {}
            }
