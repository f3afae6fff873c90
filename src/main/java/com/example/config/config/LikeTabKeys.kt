package com.example.config.config

/**
 * Values start with a capital letter, unlike the property names.
 */
object LikeTabKeys {
    val likeMePage: String get() = "LikeMePage"
    val iLikePage: String get() = "ILikePage"
    val callHistory: String get() = "CallHistory"
}
