package com.example.config.log.umeng.log

/**
 * Firebase event names; login, sign-up, purchase and virtual-currency spending are Firebase's own.
 */
object AnalyticsEvents {
    fun loginEvent(): String = "login"
    fun signUpEvent(): String = "sign_up"
    fun purchaseEvent(): String = "purchase"
    fun firstPurchaseEvent(): String = "first_purchase"
    fun spendVirtualCurrencyEvent(): String = "spend_virtual_currency"
    fun coinsGiftEvent(): String = "coins_gift"
    fun freeGiftEvent(): String = "free_gift"
    fun freeVideoEvent(): String = "free_video"
    fun payVideoEvent(): String = "pay_video"
}
