package com.example.config.model

import java.io.Serializable

/**
 * The coin offers of the easy-buy popup.
 */
class EasyCoinWrapper {
    /** One coin offer as the popup hands it to be paid. */
    class EasyCoinsEntity : Serializable
}
