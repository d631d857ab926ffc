/*
 * Passes getVideoData straight to ApiService and returns the raw Retrofit Response with its status
 * unchecked.
 */
package com.obdabex.savist.repository

import com.obdabex.savist.api.ApiService
import com.obdabex.savist.api.VideoResponse
import retrofit2.Response

class ApiRepository(private val api: ApiService) {
    suspend fun getVideoData(url: String): Response<VideoResponse> = api.getVideoData(url)
}
