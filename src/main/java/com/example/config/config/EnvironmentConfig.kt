package com.example.config.config

/**
 * The side-button type that shows the back button.
 */
object EnvironmentConfig {
    val sideBtnBackButtonType: String get() = "back"
}
