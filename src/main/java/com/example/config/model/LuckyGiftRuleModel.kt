package com.example.config.model

import com.example.config.model.gift.GiftModel
import java.io.Serializable

/**
 * The lucky-gift rules: the text and what each lamp can give.
 */
data class LuckyGiftRuleModel(
    val ruleDetail: String? = null,
    val goldLampList: ArrayList<GiftModel>? = null,
    val silverLampList: ArrayList<GiftModel>? = null,
    val copperLampList: ArrayList<GiftModel>? = null
) : Serializable
