package com.example.config.base

/**
 * Every method defaults to a no-op, so implementers override only what they need.
 */
interface LoadingView {
    fun showLoading() {
    }

    fun hideLoading() {
    }

    fun vipClick() {
    }
}
