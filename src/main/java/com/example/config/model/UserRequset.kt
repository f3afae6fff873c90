package com.example.config.model

/**
 * The user's own profile as the server holds it.
 */
data class UserRequset(
    val code: Int = 0,
    val data: Data? = null
) {
    data class Data(
        val nickname: String? = null,
        val gender: String? = null,
        val avatarList: ArrayList<Girl.AvatarBean>? = null
    )
}
