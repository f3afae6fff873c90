package com.example.config.config

/**
 * Send states of a chat item: excluded rows are left out of the history.
 */
object SendStatusTypes {
    val cancelled: Int get() = 3
    val excluded: Int get() = 2
}
