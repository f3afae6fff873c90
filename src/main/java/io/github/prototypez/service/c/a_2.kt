package io.github.prototypez.service.c

/**
 * What the follow service asks of the app's router. The app's implementation is
 * com.example.other.AppRouteHandler.
 */
interface a_2 {
    /** True when a link of this push type must not be opened now. */
    fun a(pushType: String): Boolean

    /** Opens a web page under a title. */
    fun b(title: String?, url: String?)

    /** Leaves the current screen for the follow list. */
    fun c()

    /** Opens the chat with a user. */
    fun d(userId: String)
}
