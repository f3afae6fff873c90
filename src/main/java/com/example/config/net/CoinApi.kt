package com.example.config.net

import com.example.config.model.CoinLog
import com.example.config.stats.ApiManager
import io.reactivex.Observer

/**
 * Coin history calls of the wallet; they go through ApiManager's one Api.
 */
object CoinApi {
    fun getCoinLog(currentPage: Int, limit: Int, observer: Observer<CoinLog>) =
        ApiManager.getCoinLog(currentPage, limit, observer)
}
