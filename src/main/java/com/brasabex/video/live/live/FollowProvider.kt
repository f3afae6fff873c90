package com.brasabex.video.live.live

/**
 * Follow-list entries as the live screen filters them.
 */
class FollowProvider {
    data class FollowBean(var girlId: String? = null, var checked: Boolean? = null)
}
