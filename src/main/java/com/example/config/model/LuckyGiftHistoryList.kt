package com.example.config.model

/**
 * A page of the lucky-gift winning record.
 */
data class LuckyGiftHistoryList(
    val itemList: ArrayList<LuckyGiftHistory>? = null
)
