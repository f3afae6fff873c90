/*
 * Two strings; home equals PageNames.home, and only alone has a getter function.
 */
package com.example.config.config

object HomeAloneTypes {
    val home = "home"
    @get:JvmName("aloneProperty")
    val alone = "alone"

    fun getAlone() = alone
}
