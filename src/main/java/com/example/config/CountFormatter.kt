/*
 * Turns counts into short labels: below 1000 as plain digits, otherwise scaled with one decimal
 * and a k or m suffix.
 */
package com.example.config

import java.text.DecimalFormat

object CountFormatter {
    private var decimalFormat = DecimalFormat("0.0")

    fun formatCount(count: Int): String {
        val suffix: String
        val scaled: Double

        // For example, 1500 gives "1.5k", 2500000 gives "2.5m", and 999 or any negative count
        // comes back as plain digits.
        if (count >= 1000000) {
            suffix = "m"
            scaled = (count * 1.0) / 1000000
        } else if (count >= 1000) {
            suffix = "k"
            scaled = (count * 1.0) / 1000
        } else {
            return count.toString()
        }

        return decimalFormat.format(scaled) + suffix
    }
}
