package com.obdabex.savist.api

/**
 * Data class representing the complete video information
 */
data class VideoData(
    val aweme_id: String,
    val id: String,
    val region: String,
    val title: String,
    val cover: String,
    val ai_dynamic_cover: String,
    val origin_cover: String,
    val duration: Int,
    val play: String,
    val hdplay: String,
    val wmplay: String,
    val size: Int,
    val wm_size: Int,
    val music: String,
    val music_info: MusicInfo,
    val play_count: Int,
    val digg_count: Int,
    val comment_count: Int,
    val share_count: Int,
    val download_count: Int,
    val collect_count: Int,
    val create_time: Long,
    val is_ad: Boolean?,
    val author: Author?
)
