/*
 * Thin suspend wrapper over VideoDao; each call is forwarded unchanged, so ordering and delete
 * matching come from the DAO's queries.
 */
package com.obdabex.savist.repository

import com.obdabex.savist.db.VideoDao
import com.obdabex.savist.db.VideoEntity

class RoomRepository(private val videoDao: VideoDao) {
    suspend fun getAllVideos(): List<VideoEntity> = videoDao.getAllVideos()

    suspend fun insertVideo(video: VideoEntity) = videoDao.insertVideo(video)

    suspend fun deleteVideo(video: VideoEntity) = videoDao.deleteVideo(video)
}
