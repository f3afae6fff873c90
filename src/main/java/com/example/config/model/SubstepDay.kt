package com.example.config.model

import java.io.Serializable

/**
 * One day of an installment offer: the coins it pays, from when they can be claimed, and whether
 * they were (ClaimStates).
 */
data class SubstepDay(
    val title: String? = null,
    val desc: String? = null,
    val coins: Int = 0,
    val canClaimTime: Long? = null,
    val status: String? = null
) : Serializable
