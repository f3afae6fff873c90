package com.example.config.config

/**
 * Function types of the VIP popup.
 */
object VipPopupTypes {
    val defaultType: String get() = "default"
}
