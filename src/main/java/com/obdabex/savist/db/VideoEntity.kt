package com.obdabex.savist.db

/**
 * Plain data class with no persistence annotations; id defaults to 0 so callers can build an entry
 * without choosing one, and isAudio marks audio-only saves.
 */
data class VideoEntity(
    val id: Int = 0,
    val title: String,
    val fileUri: String,
    val url: String,
    val cover: String,
    val author: String,
    val music: String,
    val duration: Long,
    val size: Long,
    val likeCount: Long,
    val shareCount: Long,
    val commentCount: Long,
    val viewCount: Long,
    val authorImage: String,
    val authorNickname: String,
    val authorUniqueId: String,
    val isAudio: Boolean,
    val downloadDate: Long
)
