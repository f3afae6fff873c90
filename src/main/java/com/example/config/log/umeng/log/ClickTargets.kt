/*
 * Holds the string values logged as click targets; a few are also returned by functions such as
 * getBuyNow, getClose, chat and profile.
 */
package com.example.config.log.umeng.log

object ClickTargets {
    val empty: String = ""
    val sayHi: String = "sayhi"
    val cgCard: String = "cg_card"
    val videoCall: String = "video_call"
    val blockChatgirl = "block_chatgirl"

    val authorPhoto = "author_photo"
    val join: String = "join"
    /**
     * The JvmName frees the getter name getClose for the getClose() function below, which would
     * otherwise clash on the JVM; buyNow is renamed for the same reason.
     */
    @get:JvmName("closeProperty")
    val close: String = "close"
    @get:JvmName("buyNowProperty")
    val buyNow: String = "buy_now"
    val cancel: String = "cancel"
    val continueClick: String = "continue"

    val message: String = "message"
    val like: String = "LIKE"
    val more: String = "more"
    val coins300 = "300_coins"

    fun getBuyNow() = buyNow
    fun getClose() = close

    fun chat() = message
    fun profile() = "profile"
    val recommendList = "recommend_list"
    val sevenDaysTask = "seven_days_task"
}
