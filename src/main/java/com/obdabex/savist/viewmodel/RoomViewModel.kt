/*
 * Holds the stored video list for the UI, loading it once when created and reloading the whole
 * list after each insert or delete. All work runs in viewModelScope, so it stops when the view
 * model is cleared.
 */
package com.obdabex.savist.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdabex.savist.db.VideoEntity
import com.obdabex.savist.repository.RoomRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RoomViewModel @Inject constructor(
    private val repository: RoomRepository
) : ViewModel() {

    /**
     * Starts empty, so collectors see an empty list until the first load completes.
     */
    private val _videos = MutableStateFlow<List<VideoEntity>>(emptyList())
    val videos: StateFlow<List<VideoEntity>> get() = _videos

    init {
        loadVideos()
    }

    private fun loadVideos() {
        viewModelScope.launch {
            _videos.value = repository.getAllVideos()
        }
    }

    fun insertVideo(video: VideoEntity) {
        viewModelScope.launch {
            repository.insertVideo(video)
            // Runs only after the insert returns, since both steps share one coroutine; the reload
            // itself starts another coroutine.
            loadVideos()
        }
    }

    fun deleteVideo(video: VideoEntity) {
        viewModelScope.launch {
            repository.deleteVideo(video)
            loadVideos()
        }
    }
}
