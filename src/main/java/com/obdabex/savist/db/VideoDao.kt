/*
 * Room access to the videos table: every row with the newest download first, plus single-row
 * insert and delete, all suspending.
 */
package com.obdabex.savist.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface VideoDao {
    @Query("SELECT * FROM videos ORDER BY downloadDate DESC")
    suspend fun getAllVideos(): List<VideoEntity>

    @Insert
    suspend fun insertVideo(video: VideoEntity)

    @Delete
    suspend fun deleteVideo(video: VideoEntity)
}
