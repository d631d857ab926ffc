/*
 * Models a screen's request state as idle, loading, a failure message, or a loaded VideoResponse.
 */
package com.obdabex.savist.utils

import com.obdabex.savist.api.VideoResponse

sealed class UiState {
    data object Idle : UiState()
    data object Loading : UiState()
    data class Error(val message: String) : UiState()
    data class Success(val data: VideoResponse) : UiState()
}
