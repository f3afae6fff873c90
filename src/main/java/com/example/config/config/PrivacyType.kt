/*
 * Each of the five functions returns a distinct string equal to its own name.
 */
package com.example.config.config

/**
 * Privacy switches.
 */
object PrivacyType {
    fun anyone(): String = "anyone"
    fun invisibleEveryone(): String = "invisibleEveryone"
    fun invisibleUnfollowed(): String = "invisibleUnfollowed"
    fun strangers(): String = "strangers"
    fun unfollowed(): String = "unfollowed"
}
