package com.example.config.model

/**
 * The server's answer carrying a typed value in data; code 0 is success.
 */
data class CommonResponseT<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null
)
