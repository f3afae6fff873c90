/*
 * Holds a command the server pushes, as a type plus a DataBean of optional arguments. Both classes
 * are Serializable, so a command and its arguments serialize together.
 */
package com.example.config.model

import java.io.Serializable

/**
 * A command the server pushes (type names what to do) with its arguments in data.
 */
data class CommandModel(
    var type: String? = null,
    var data: DataBean = DataBean()
) : Serializable {
    /**
     * The var property already owns the JVM name setData, so Java sees this setter as data(...).
     * Both write the same field.
     */
    @JvmName("data") fun setData(data: DataBean) { this.data = data }

    /**
     * Every argument is optional. Nullable ones default to null, but giftId, gameId, freeCoins and
     * noViewMessageCount default to 0, so a missing value reads as zero.
     */
    data class DataBean(
        var title: String? = null,
        var desc: String? = null,
        var message: String? = null,
        var msg: String? = null,
        var toastDesc: String? = null,
        var uri: String? = null,
        var phone: String? = null,
        var coins: Int? = null,
        var girlId: String? = null,
        var anotherId: String? = null,
        var chatId: Int? = null,
        var callId: String? = null,
        var giftId: Long = 0L,
        var showSeconds: Int? = null,
        var hideMsgWindow: Boolean? = null,
        var noViewMessageCount: Int = 0,
        var bundleId: String? = null,
        var freeCoins: Int = 0,
        var effectDay: Int? = null,
        var taskType: String? = null,
        var rewardType: String? = null,
        var gameId: Long = 0L
    ) : Serializable {
        /**
         * These three setters reach Java as coins(...), title(...) and desc(...), which avoids
         * clashing with the property setters.
         */
        @JvmName("coins") fun setCoins(coins: Int?) { this.coins = coins }
        @JvmName("title") fun setTitle(title: String?) { this.title = title }
        @JvmName("desc") fun setDesc(desc: String?) { this.desc = desc }
    }
}
