/*
 * When invoked, logs an error-level marker and then calls the activity's liveHungOutFinish.
 */
package com.brasabex.video.live.live

import com.example.config.Logger

class HungOutFinishAction(private val activity: LiveActivity) : () -> Unit {
            override fun invoke() {
                Logger.e(LiveActivity.tag, "TAG--->aaaaaaaaaaaa")
                activity.liveHungOutFinish()
            }
        }
