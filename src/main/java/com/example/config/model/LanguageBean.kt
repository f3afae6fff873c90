package com.example.config.model

/**
 * A language offered for translation, and whether it is the one chosen.
 */
data class LanguageBean(
    var text: String? = null,
    var isSelected: Boolean = false
)
