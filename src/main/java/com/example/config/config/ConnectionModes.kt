/*
 * Mode strings; none and connecting are equal to the ConnectStates values with the same names.
 */
package com.example.config.config

object ConnectionModes {
    val none = "none"
    val pull = "pull"
    val push = "push"
    val connecting = "connecting"
 }
