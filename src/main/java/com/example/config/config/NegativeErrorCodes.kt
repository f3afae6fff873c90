/*
 * Two Int values, -1001 and -1002, read through getters rather than inlined.
 */
package com.example.config.config

object NegativeErrorCodes {
    val minus1001 = -1001
    val minus1002 = -1002
 }
