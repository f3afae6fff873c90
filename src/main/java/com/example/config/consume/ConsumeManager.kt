package com.example.config.consume

/**
 * Coin charges go through ApiManager's wrappers (updateNum, updateNumWithChatId ...), which keep
 * the server's balance; this is the name some callers reach them by.
 */
typealias ConsumeManager = com.example.config.stats.ApiManager
