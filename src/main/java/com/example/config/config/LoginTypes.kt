package com.example.config.config

/**
 * Login types, as stored and reported.
 */
object LoginTypes {
    fun getFacebook(): String = "facebook"
    fun getGoogle(): String = "google"
    fun getGuest(): String = "guest"
    fun getInstagram(): String = "instagram"
}
