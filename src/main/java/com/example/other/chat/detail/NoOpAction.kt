/*
 * Zero-argument action whose empty body makes calling it a no-op.
 */
package com.example.other.chat.detail

private val NoOpAction: () -> Unit = {}
