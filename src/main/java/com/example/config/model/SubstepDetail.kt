package com.example.config.model

import java.io.Serializable

/**
 * An installment offer: its days.
 */
data class SubstepDetail(
    val dayList: ArrayList<SubstepDay>? = null
) : Serializable
