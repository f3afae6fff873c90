package com.example.config.model

/**
 * The girls a free or discount call card can be used with, and those suggested when there are
 * none.
 */
data class CardDetailGirlList(
    val recommendGirlList: ArrayList<Girl>? = null,
    val recommendEmptyDesc: String = "",
    val guessLikeGirlList: ArrayList<Girl>? = null,
    val guessLikeDesc: String = ""
) {
    @JvmName("recommendGirlList") fun getRecommendGirlList(): ArrayList<Girl>? = recommendGirlList
    @JvmName("recommendEmptyDesc") fun getRecommendEmptyDesc(): String = recommendEmptyDesc
    @JvmName("guessLikeGirlList") fun getGuessLikeGirlList(): ArrayList<Girl>? = guessLikeGirlList
    @JvmName("guessLikeDesc") fun getGuessLikeDesc(): String = guessLikeDesc
}
