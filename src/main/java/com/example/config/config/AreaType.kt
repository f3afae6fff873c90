/*
 * Holds one string, "area", which is read through its getter.
 */
package com.example.config.config

object AreaType {
    /** 区域 */
    val area = "area"
 }
