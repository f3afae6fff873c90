package com.example.config.config

/**
 * How the user signed in, as stored and reported.
 */
object LoginMethod {
    fun email(): String = "email"
}
