/*
 * Page name strings; both values also appear in other objects here.
 */
package com.example.config.config

object PageNames {
    val home = "home"
    val roomLive = "roomLive"
 }
