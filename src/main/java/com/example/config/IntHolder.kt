/*
 * Holds one mutable integer, starting at zero, shared across the process.
 */
package com.example.config

object IntHolder {
    var value: Int = 0
}
