package com.example.config.model

/**
 * A linked post made of several pictures.
 */
class PicSlideCarDetailModel : DetailModel()
