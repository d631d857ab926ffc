package com.obdabex.savist.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The video-info service: answers a short-video link with its VideoResponse.
 */
interface ApiService {
    @GET("api/")
    suspend fun getVideoData(@Query("url") url: String): Response<VideoResponse>
}
