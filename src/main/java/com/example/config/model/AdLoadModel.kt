package com.example.config.model

/**
 * Holds the ad loaded for the landing screen until it is shown or dropped.
 */
class AdLoadModel {
    private var adModel: Any? = null

    fun setAdModel(adModel: Any?) {
        this.adModel = adModel
    }
}
