/*
 * Two claim state strings that differ only by the "ed" suffix.
 */
package com.example.config.config

object ClaimStates {
    /** 领取 */
    val claim = "claim"
    /** 已领取 */
    val claimed = "claimed"
 }
