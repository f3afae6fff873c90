/*
 * Holds one fixed index page address and returns it unchanged when asked.
 */
package com.example.config.web

object HomeUrl {
    private const val INDEX_URL = "http://home.example/index.html"

    fun getIndexUrl(): String {
        return INDEX_URL
    }
}
