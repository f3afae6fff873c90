package com.example.config.config

/**
 * Visibility of the home tip bar, as the side-button setting stores it.
 */
object TipBarVisibility {
    fun gone(): String = FlagKeys.falseflag
    fun visible(): String = FlagKeys.trueflag
}
