package com.example.config.config

/**
 * Values start with a capital letter, unlike the property names.
 */
object LikeTabKeys {
    @get:JvmName("likeMePageProperty")
    val likeMePage: String get() = "LikeMePage"
    @get:JvmName("iLikePageProperty")
    val iLikePage: String get() = "ILikePage"
    val callHistory: String get() = "CallHistory"

    fun getILikePage() = iLikePage
    fun getLikeMePage() = likeMePage
}
