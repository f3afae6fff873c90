/*
 * Call state strings; connecting has the same value as ConnectStates.connecting and
 * ConnectionModes.connecting.
 */
package com.example.config.config

object CallStates {
    val connecting = "connecting"
    /** 呼叫中 */
    val calling = "calling"
 }
