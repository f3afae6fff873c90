package com.example.config.model

/**
 * The account a login resolved to, with the server's code (0 is success) and message.
 */
data class LoginModel(
    val udid: String? = null,
    val code: Int = 0,
    val desc: String? = null
)
