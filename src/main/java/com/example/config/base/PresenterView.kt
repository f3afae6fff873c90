package com.example.config.base

/**
 * Lets a view receive its presenter of type T after both exist: the presenter assigns itself.
 */
interface PresenterView<T> {
    var presenter: T
}
