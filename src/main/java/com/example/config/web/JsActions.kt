package com.example.config.web

/**
 * The action names the page sends in the "action" field of jsCallNative's JSON.
 */
object JsActions {
    fun buyPopAction() = "buyPop"
    fun refreshCoinsAction() = "refreshCoins"
    fun loadConfigAction() = "loadConfig"
    fun refreshDataAction() = "refreshData"
    fun closeWebPageAction() = "closeWebPage"
    fun buyCoinsAction() = "buyCoins"
    fun buyVipAction() = "buyVip"
    fun girlProfileAction() = "girlProfile"
    fun linkClickAction() = "linkClick"
}
