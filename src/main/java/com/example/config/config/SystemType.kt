/*
 * A single string value, "system", exposed through a getter.
 */
package com.example.config.config

object SystemType {
    /** 系统级 */
    val system = "system"
 }
