package com.obdabex.savist.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the videos table; id defaults to 0 so Room generates it when an entry is inserted,
 * and isAudio marks audio-only saves.
 */
@Entity(tableName = "videos")
data class VideoEntity(
    @PrimaryKey(autoGenerate = true)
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
