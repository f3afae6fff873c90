package com.example.config.model

/**
 * A created payment order: the page that takes the payment.
 */
data class PayOrderModel(
    val url: String? = null
)
