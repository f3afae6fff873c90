package com.example.config.model

/**
 * A payment channel offered at checkout: its type, whether it is preselected (isDefault) and
 * recommended (isRec), its prices and the extra coins it gives.
 */
data class PayListItem(
    var type: String? = null,
    @set:JvmName("setDefaultProperty") var isDefault: Boolean? = null,
    @set:JvmName("setRecProperty") var isRec: Boolean? = null,
    var extraCoins: Int? = null,
    var title: String? = null,
    var price: Double? = null,
    var offPrice: Double? = null,
    var lubiPrice: Double? = null,
    var ppExtraCoins: Int? = null
) {
    var default: Boolean?
        get() = isDefault
        set(value) { isDefault = value }

    var rec: Boolean?
        get() = isRec
        set(value) { isRec = value }
}
