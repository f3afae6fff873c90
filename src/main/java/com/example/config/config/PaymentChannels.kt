package com.example.config.config

/**
 * Each payment channel value equals its property name exactly.
 */
object PaymentChannels {
    val thirdWeb: String get() = "thirdWeb"
    val googlePay: String get() = "googlePay"

    val googlePlay get() = googlePay
    val thirdwebCode get() = thirdWeb
}
