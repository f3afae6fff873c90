package com.example.config.config

/**
 * Only busy and rate are defined, and both values equal their field names.
 */
object BusyRate {
    val busy = "busy"
    val rate = "rate"
 }
