package com.obdabex.savist.api

/**
 * Response wrapper holding a status code, a message and the video data
 */
data class VideoResponse(
    val code: Int,
    val msg: String,
    val data: VideoData
)
