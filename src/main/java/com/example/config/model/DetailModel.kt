package com.example.config.model

import java.io.Serializable

/**
 * A media post's detail as a link preview returns it; "__typename" picks the kind
 * (VideoDetailModel, PicSlideCarDetailModel).
 */
open class DetailModel : Serializable
