package com.example.config.view

/**
 * The name the recommend list uses for the blurred hover background: the served
 * glide-transformations blur, (radius, sampling), as the other callers write BlurTransformation(25, 5).
 */
typealias RoundedTransform = jp.wasabeef.glide.transformations.BlurTransformation
