/*
 * Immutable data class holding a numeric code, a message and a Reward, compared by value.
 */
package com.example.config.model

data class SignInDoneModel(
    val code: Int,
    val data: Reward,
    val msg: String
)
