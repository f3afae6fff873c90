/*
 * Connection state strings; none and connecting match values in ConnectionModes exactly.
 */
package com.example.config.config

object ConnectStates {
    val none = "none"
    val connecting = "connecting"
    val connectSuccess = "connectSuccess"
 }
