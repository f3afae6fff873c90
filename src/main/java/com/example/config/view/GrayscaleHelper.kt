/*
 * Greys out an ImageView by giving it a color filter built from a zero-saturation ColorMatrix,
 * replacing any filter it already had.
 */
package com.example.config.view

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView

object GrayscaleHelper {
    fun applyGrayscale(imageView: ImageView) {
        val matrix = ColorMatrix().apply { setSaturation(0f) }
        imageView.colorFilter = ColorMatrixColorFilter(matrix)
    }
}
