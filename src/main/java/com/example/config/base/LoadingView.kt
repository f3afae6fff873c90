package com.example.config.base

/**
 * Both methods default to no-ops, so implementers override only what they need.
 */
interface LoadingView {
    fun showLoading() {
    }

    fun hideLoading() {
    }
}
