/*
 * Mirrors an ExoPlayer's playback state into three StateFlows and forwards transport controls to
 * that player. The player is passed into every method rather than stored, so the caller holds it.
 * bindPlayer copies position, duration and the playing flag into the flows on a polling loop,
 * while the other methods only issue commands and leave the flows to catch up on the next poll.
 * Each call to bindPlayer starts another loop on viewModelScope.
 */
package com.obdabex.savist.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AudioPlayerViewModel : ViewModel() {

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying

    private val _duration = MutableStateFlow(0L)
    val duration: StateFlow<Long> = _duration

    private val _currentPosition = MutableStateFlow(0L)
    val currentPosition: StateFlow<Long> = _currentPosition

    fun bindPlayer(player: ExoPlayer) {
        // Polls the player state every 500 ms while the ViewModel is alive
        viewModelScope.launch {
            while (true) {
                _currentPosition.value = player.currentPosition
                // ExoPlayer reports C.TIME_UNSET here until the media's duration is known, so
                // observers can see that value before a real length.
                _duration.value = player.duration
                _isPlaying.value = player.isPlaying
                delay(500)
            }
        }
    }

    fun loadAudio(player: ExoPlayer, url: String) {
        val mediaItem = MediaItem.fromUri(Uri.parse(url))
        player.setMediaItem(mediaItem)
        player.prepare()
        player.playWhenReady = true
    }

    fun playPause(player: ExoPlayer) {
        if (player.isPlaying) {
            player.pause()
        } else {
            player.play()
        }
    }

    /**
     * The position is in milliseconds and toLong drops the fraction, so 1234.9f seeks to 1234.
     */
    fun seekTo(player: ExoPlayer, position: Float) {
        player.seekTo(position.toLong())
    }

    /**
     * Seeking to the current item's duration moves playback to its end.
     */
    fun next(player: ExoPlayer) {
        player.seekTo(player.duration)
    }

    fun previous(player: ExoPlayer) {
        player.seekTo(0)
    }
}
