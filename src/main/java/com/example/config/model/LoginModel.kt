package com.example.config.model

/**
 * The account a login resolved to.
 */
data class LoginModel(
    val udid: String? = null
)
