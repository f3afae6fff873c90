/*
 * Keeps, under string keys, what can be swapped into a playback: hidden flags, bitmaps, texts with
 * their paints and layouts, draw callbacks, click listeners and int arrays. Only bitmaps and
 * static layouts have setters; every other map is filled by editing the map its getter returns.
 * Storing a static layout raises the dirty flag, and it stays raised until a caller passes false
 * to setTextDirty.
 */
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
class SVGADynamicEntity {

    /**
     * Maps a key to whether that element is hidden.
     */
    private val dynamicHidden = hashMapOf<String, Boolean>()
    private val dynamicImage = hashMapOf<String, Bitmap>()
    private val dynamicText = hashMapOf<String, String>()
    private val dynamicTextPaint = hashMapOf<String, TextPaint>()
    private val dynamicStaticLayoutText = hashMapOf<String, StaticLayout>()
    private val dynamicBoringLayoutText = hashMapOf<String, BoringLayout>()
    /**
     * A callback that receives the canvas and a draw time.
     */
    private val dynamicDrawer = hashMapOf<String, (canvas: Canvas, drawTime: Int) -> Boolean>()
    /**
     * Like dynamicDrawer, but the callback also receives a width and height.
     */
    private val dynamicDrawerSized = hashMapOf<String, (canvas: Canvas, drawingTime: Int, width: Int, height: Int) -> Boolean>()
    private val dynamicIClickArea = hashMapOf<String, SVGAClickAreaListener>()
    /**
     * One int array per key.
     */
    private val mClickMap = hashMapOf<String, IntArray>()
    /**
     * Set to true whenever setDynamicText stores a StaticLayout. Only setTextDirty assigns it otherwise.
     */
    private var isTextDirty = false

    fun getDynamicBoringLayoutText(): HashMap<String, BoringLayout> {
        return dynamicBoringLayoutText
    }

    fun getDynamicDrawer(): HashMap<String, (canvas: Canvas, drawTime: Int) -> Boolean> {
        return dynamicDrawer
    }

    fun getDynamicDrawerSized(): HashMap<String, (canvas: Canvas, drawingTime: Int, width: Int, height: Int) -> Boolean> {
        return dynamicDrawerSized
    }

    fun getDynamicHidden(): HashMap<String, Boolean> {
        return dynamicHidden
    }

    fun getDynamicIClickArea(): HashMap<String, SVGAClickAreaListener> {
        return dynamicIClickArea
    }

    fun getDynamicImage(): HashMap<String, Bitmap> {
        return dynamicImage
    }

    fun getDynamicStaticLayoutText(): HashMap<String, StaticLayout> {
        return dynamicStaticLayoutText
    }

    fun getDynamicText(): HashMap<String, String> {
        return dynamicText
    }

    fun getDynamicTextPaint(): HashMap<String, TextPaint> {
        return dynamicTextPaint
    }

    fun getMClickMap(): HashMap<String, IntArray> {
        return mClickMap
    }

    fun isTextDirty(): Boolean {
        return isTextDirty
    }

    /**
     * A bitmap stored under an existing key replaces the earlier one.
     */
    fun setDynamicImage(bitmap: Bitmap, forKey: String) {
        dynamicImage[forKey] = bitmap
    }

    /**
     * Raises the flag even when the same layout is stored again under the same key, which replaces
     * the old one.
     */
    fun setDynamicText(layoutText: StaticLayout, forKey: String) {
        isTextDirty = true
        dynamicStaticLayoutText[forKey] = layoutText
    }

    /**
     * The only way to lower the flag.
     */
    fun setTextDirty(isTextDirty: Boolean) {
        this.isTextDirty = isTextDirty
    }


}
