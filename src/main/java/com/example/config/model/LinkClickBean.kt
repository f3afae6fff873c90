package com.example.config.model

/**
 * A link the web page asked to open: its title and uri.
 */
data class LinkClickBean(
    var title: String? = null,
    var uri: String? = null
)
