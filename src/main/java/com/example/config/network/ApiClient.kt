package com.example.config.network

import com.example.config.net.api.Api
import com.example.config.stats.ApiManager

/**
 * The backend client under the name the push service uses; it is ApiManager's one Api.
 */
object ApiClient {
    val api: Api
        get() = ApiManager.api
}
