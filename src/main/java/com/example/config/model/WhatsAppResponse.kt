package com.example.config.model

/**
 * The answer to a WhatsApp unlock: data holds the author's WhatsApp account, when she has one.
 */
data class WhatsAppResponse(
    val code: Int = 0,
    val msg: String? = null,
    val data: String? = null
)
