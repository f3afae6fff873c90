package io.github.prototypez.service

import com.example.other.AppRouteHandler
import io.github.prototypez.service.c.a_2

/**
 * The routes that links open, carried out by the app's router (AppRouteHandler).
 */
object GirlFollowService {
    private val router: a_2 by lazy { AppRouteHandler() }

    fun openLink(title: String?, data: String?) = router.b(title, data)

    fun isBlocked(data: String): Boolean = router.a(data)

    fun openGirlDetail(id: String) = router.d(id)

    fun openFollowList() = router.c()
}
