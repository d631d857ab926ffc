package com.obdabex.savist.api

/**
 * The sound used in the video
 */
data class MusicInfo(
    val title: String
)
