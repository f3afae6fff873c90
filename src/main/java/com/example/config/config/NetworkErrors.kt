package com.example.config.config

/**
 * Network states the Zego handler reports and the screens show.
 */
object NetworkErrors {
    fun badNetworkTip(): String = "The network is poor"
    fun networkError(): String = "Network error"
}
