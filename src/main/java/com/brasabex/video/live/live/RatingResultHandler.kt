/*
 * Clears the activity's rating popup whatever the Boolean result is; in hang-out mode it also
 * cancels the blur timer, sets hasHungOut and reloads.
 */
package com.brasabex.video.live.live

class RatingResultHandler(private val activity: LiveActivity, private val isHungOut: Boolean) : (Boolean) -> Unit {
                override fun invoke(flag: Boolean) {
                    activity.ratingPop = null
                    if (isHungOut) {
                        activity.blurTimer?.cancel()
                        activity.hasHungOut = true
                        activity.initLoading()
                    }
                }
            }
