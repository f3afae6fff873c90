package com.brasabex.video.live.live

/**
 * No-op action: invoking it has no effect and keeps no state.
 */
private object EmptyActionK : () -> Unit {
                override fun invoke() {}
            }
