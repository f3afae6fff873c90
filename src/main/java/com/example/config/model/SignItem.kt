/*
 * Pairs an index and Reward with a status string, the only field reassignable after construction.
 */
package com.example.config.model

data class SignItem(
    val index: Int,
    val reward: Reward,
    var status: String
)
