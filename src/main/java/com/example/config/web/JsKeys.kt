/*
 * Holds the JSON field names that jsCallNative reads from page messages.
 */
package com.example.config.web

object JsKeys {

    val actionKey = "action"
    val goodsIdKey = "goodsId"

    val udidKey = "udid"
    val nicknameKey = "nickname"
    val avatarKey = "avatar"

    val titleKey = "title"
    val uriKey = "uri"
}
