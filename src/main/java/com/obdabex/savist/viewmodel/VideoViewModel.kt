/*
 * Fetches video data for a URL through an ApiRepository built on RetrofitInstance.api and
 * publishes the progress as a UiState flow. resetUiState puts the state back to Idle.
 */
package com.obdabex.savist.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdabex.savist.api.RetrofitInstance
import com.obdabex.savist.repository.ApiRepository
import com.obdabex.savist.utils.UiState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VideoViewModel : ViewModel() {

    private val repository = ApiRepository(RetrofitInstance.api)

    private val _uiState = MutableStateFlow<UiState>(UiState.Idle)
    val uiState: StateFlow<UiState> = _uiState

    /**
     * Holds the latest fetch so the next call can cancel it; it is null before the first fetch.
     */
    private var fetchJob: Job? = null

    /**
     * Always moves through Loading first, then ends in Success or Error; a second call cancels the
     * first, so only its own result is kept.
     */
    fun fetchVideo(url: String) {
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                val response = repository.getVideoData(url)
                // A successful status with a null body still ends in Error.
                if (response.isSuccessful && response.body() != null) {
                    _uiState.value = UiState.Success(response.body()!!)
                } else {
                    _uiState.value = UiState.Error(response.message() ?: "Unknown error")
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancelled fetch does not write an Error over the newer request's
                // Loading.
                throw e
            } catch (e: Exception) {
                _uiState.value = UiState.Error(e.localizedMessage ?: "An error occurred")
            }
        }
    }

    /**
     * Leaves any running fetch alone, so that fetch can still replace Idle when it finishes.
     */
    fun resetUiState() {
        _uiState.value = UiState.Idle
    }
}
