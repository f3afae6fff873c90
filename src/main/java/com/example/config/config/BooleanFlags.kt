/*
 * Named true and false values, read through getters rather than inlined as constants.
 */
package com.example.config.config

object BooleanFlags {
    val enabled = true
    val disabled = false
 }
