package com.example.config.model

/**
 * Whether SMS notifications are on for the user.
 */
data class SMSStatus(
    val smsNotify: Boolean = true
)
