package com.example.config.net

import com.example.config.net.api.Api
import com.example.config.stats.ApiManager

/**
 * The backend client under the name the moment details use; it is ApiManager's one Api.
 */
object RetrofitClient {
    val STATIC_RETROFIT: Api
        get() = ApiManager.api
}
