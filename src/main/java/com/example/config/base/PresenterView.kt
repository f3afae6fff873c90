package com.example.config.base

/**
 * Lets a view receive its presenter of type T after both exist.
 */
interface PresenterView<T> {
    fun setPresenter(presenter: T)
}
