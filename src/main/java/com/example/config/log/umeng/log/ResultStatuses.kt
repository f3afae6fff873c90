/*
 * Result status strings attached to logged events, including both fail and failed.
 */
package com.example.config.log.umeng.log

object ResultStatuses {
    val success = "success"
    val fail = "fail"
    val cancel = "cancel"
    val failed = "failed"
}
