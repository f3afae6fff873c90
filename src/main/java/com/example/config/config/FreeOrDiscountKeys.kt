/*
 * Keys for free-or-discount data. Each key has a property, a get-prefixed function and a short
 * function, and all three return the same string.
 */
package com.example.config.config

object FreeOrDiscountKeys {
    /**
     * The getter is renamed so that getFreeOrDiscountType() below has no JVM signature clash.
     */
    @get:JvmName("freeOrDiscountTypeProperty")
    val freeOrDiscountType = "freeOrDiscountType"
    /** 免费或折扣 ID */
    @get:JvmName("freeOrDiscountIdProperty")
    val freeOrDiscountId = "freeOrDiscountId"
    /** 免费或折扣数据 */
    @get:JvmName("freeOrDiscountDataProperty")
    val freeOrDiscountData = "freeOrDiscountData"

    fun getFreeOrDiscountData() = freeOrDiscountData
    fun getFreeOrDiscountId() = freeOrDiscountId
    fun getFreeOrDiscountType() = freeOrDiscountType

    fun type() = freeOrDiscountType
    fun id() = freeOrDiscountId
    /**
     * girl() returns freeOrDiscountData, the same value as getFreeOrDiscountData().
     */
    fun girl() = freeOrDiscountData
}
