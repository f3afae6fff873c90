package com.example.config.config

/**
 * Tab values mix casing ("Hot" versus "other"), so match them exactly as written.
 */
object HomeTabKeys {
    val tabHot: String get() = "Hot"
    val tabOther: String get() = "other"
    val tabLucky: String get() = "Lucky"
    val tabNew: String get() = "New"
    val tabStar: String get() = "Star"
    val tabRecommendedNew: String get() = "recommended_new"
}
