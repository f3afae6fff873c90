package com.example.config.model

/**
 * A page of girls related to the user (close friends).
 */
data class RelationList(
    val itemList: ArrayList<Girl> = arrayListOf()
)
