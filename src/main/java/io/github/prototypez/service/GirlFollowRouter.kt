package io.github.prototypez.service

/**
 * What the follow service asks of the app's router. The app's implementation is
 * com.example.other.AppRouteHandler.
 */
interface GirlFollowRouter {
    /** True when a link of this push type must not be opened now. */
    fun isBlocked(pushType: String): Boolean

    /** Opens a web page under a title. */
    fun openLink(title: String?, url: String?)

    /** Leaves the current screen for the follow list. */
    fun openFollowList()

    /** Opens the chat with a user. */
    fun openChat(userId: String)
}
