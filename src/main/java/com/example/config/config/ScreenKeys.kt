package com.example.config.config

/**
 * get() properties are not compile-time constants, so they cannot be used as annotation arguments.
 */
object ScreenKeys {
    val startPage: String get() = "startPage"
    val girlList: String get() = "girlList"
    val searchResult: String get() = "searchResult"
    val screen: String get() = "screen"
}
