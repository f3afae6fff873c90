package com.example.config

import java.text.DecimalFormat

object CountFormatter {
    private var decimalFormat = DecimalFormat("0.0")

    fun formatCount(i: Int): String {
        val str: String
        val d: Double

        if (i >= 1000000) {
            str = "m"
            // 1500 gives "1.5k", 2340000 gives "2.3m"; 999999 gives "1000.0k".
            d = (i * 1.0) / 1000000
        } else if (i >= 1000) {
            str = "k"
            d = (i * 1.0) / 1000
        } else {
            return i.toString()
        }

        return decimalFormat.format(d) + str
    }
}
