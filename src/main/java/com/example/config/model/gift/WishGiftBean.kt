package com.example.config.model.gift

import java.io.Serializable

/**
 * The gifts an author wishes for, shown as the chat's gift menu.
 */
class WishGiftBean : Serializable
