package com.example.config.model

/**
 * The answer to a link-preview request: the post's detail under graphql.shortcode_media.
 */
data class DetailRequest(
    val graphql: Graphql = Graphql()
) {
    data class Graphql(
        val shortcode_media: DetailModel? = null
    )
}
