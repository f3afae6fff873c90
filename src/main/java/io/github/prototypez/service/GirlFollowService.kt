package io.github.prototypez.service

import com.example.other.AppRouteHandler

/**
 * The routes that links open, carried out by the app's router (AppRouteHandler).
 */
object GirlFollowService {
    private val router: GirlFollowRouter by lazy { AppRouteHandler() }

    fun openLink(title: String?, data: String?) = router.openLink(title, data)

    fun isBlocked(data: String): Boolean = router.isBlocked(data)

    fun openGirlDetail(id: String) = router.openChat(id)

    fun openFollowList() = router.openFollowList()
}
