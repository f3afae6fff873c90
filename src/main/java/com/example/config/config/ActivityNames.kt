/*
 * Activity name strings; roomLive has the same value as PageNames.roomLive.
 */
package com.example.config.config

object ActivityNames {
    val aloneActivity = "aloneActivity"
    val roomLive = "roomLive"
 }
