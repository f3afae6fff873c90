package com.example.config.model

/**
 * An IM message with a typed body in data; type names what the body is.
 */
data class IMCommonModel<T>(
    val type: String? = null,
    val data: T? = null
)
