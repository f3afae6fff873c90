package com.example.config.config

/**
 * Every value repeats its field name character for character.
 */
object FreeOrDiscountKeys {
    val freeOrDiscountType = "freeOrDiscountType"
    /** 免费或折扣 ID */
    val freeOrDiscountId = "freeOrDiscountId"
    /** 免费或折扣数据 */
    val freeOrDiscountData = "freeOrDiscountData"
 }
