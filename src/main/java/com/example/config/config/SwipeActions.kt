/*
 * Swipe action strings that can also be read through get-prefixed and bare function forms.
 */
package com.example.config.config

object SwipeActions {
    @get:JvmName("likeProperty")
    val like = "like"
    @get:JvmName("skipProperty")
    val skip = "skip"

    fun getLike() = like
    fun getSkip() = skip
    fun like() = like

    /**
     * dislike() returns skip, so it yields "skip".
     */
    fun dislike() = skip
}
