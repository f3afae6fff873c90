/*
 * Two content type strings, text and picture, read through plain getters.
 */
package com.example.config.config

object MessageContentTypes {
    val text = "text"
    val picture = "picture"
 }
