package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.BoringLayout
import android.text.StaticLayout
import android.text.TextPaint

/**
 * Per-key stores of bitmaps, texts, paints, layouts and draw callbacks. Each getter returns the
 * live map, so a caller's edits change this instance.
 */
class e_2 {

    private val a = hashMapOf<String, Boolean>()
    private val b = hashMapOf<String, Bitmap>()
    private val c = hashMapOf<String, String>()
    private val d = hashMapOf<String, TextPaint>()
    private val e = hashMapOf<String, StaticLayout>()
    private val f = hashMapOf<String, BoringLayout>()
    private val g = hashMapOf<String, (canvas: Canvas, drawTime: Int) -> Boolean>()
    private val j_2 = hashMapOf<String, (canvas: Canvas, drawingTime: Int, width: Int, height: Int) -> Boolean>()
    private val i = hashMapOf<String, SVGAClickAreaListener>()
    private val h = hashMapOf<String, IntArray>()
    /**
     * Set to true whenever m stores a StaticLayout. Only n assigns it otherwise.
     */
    private var k = false

    fun a(): HashMap<String, BoringLayout> {
        return f
    }

    fun b(): HashMap<String, (canvas: Canvas, drawTime: Int) -> Boolean> {
        return g
    }

    fun c(): HashMap<String, (canvas: Canvas, drawingTime: Int, width: Int, height: Int) -> Boolean> {
        return j_2
    }

    fun d(): HashMap<String, Boolean> {
        return a
    }

    fun e(): HashMap<String, SVGAClickAreaListener> {
        return i
    }

    fun f(): HashMap<String, Bitmap> {
        return b
    }

    fun g(): HashMap<String, StaticLayout> {
        return e
    }

    fun h(): HashMap<String, String> {
        return c
    }

    fun i(): HashMap<String, TextPaint> {
        return d
    }

    fun j(): HashMap<String, IntArray> {
        return h
    }

    fun k(): Boolean {
        return k
    }

    /**
     * A bitmap stored under an existing key replaces the earlier one.
     */
    fun l(bitmap: Bitmap, forKey: String) {
        b[forKey] = bitmap
    }

    fun m(layoutText: StaticLayout, forKey: String) {
        k = true
        e[forKey] = layoutText
    }

    fun n(k: Boolean) {
        this.k = k
    }


}
