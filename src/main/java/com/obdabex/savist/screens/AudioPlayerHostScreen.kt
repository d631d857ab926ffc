/*
 * Hosts an audio player screen. One ExoPlayer is created and kept across recompositions, then
 * handed to the view model, which loads the URL into it and binds to it. The view model's playing,
 * position and duration flows drive the player UI. Each user action goes back through the view
 * model along with that same player.
 */
package com.obdabex.savist.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.exoplayer.ExoPlayer
import com.obdabex.savist.viewmodel.AudioPlayerViewModel

@Composable
fun AudioPlayerHostScreen(audioUrl: String, coverUrl: String, title: String) {
    // The player is remembered without keys, so it survives recomposition but a new one is built
    // if the screen re-enters composition.
    val exoPlayer = rememberAudioPlayer()
    val viewModel: AudioPlayerViewModel = viewModel()

    // Prepare player when screen loads
    LaunchedEffect(audioUrl) {
        // Loading runs before binding, and again whenever audioUrl changes, so a new URL on the
        // same screen loads the new audio.
        viewModel.loadAudio(exoPlayer, audioUrl)
        viewModel.bindPlayer(exoPlayer)
    }

    val isPlaying by viewModel.isPlaying.collectAsState()
    val currentPosition by viewModel.currentPosition.collectAsState()
    val duration by viewModel.duration.collectAsState()

    // Release player when the whole screen is disposed
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        AudioPlayerScreen(
            coverUrl = coverUrl,
            title = title,
            position = currentPosition,
            duration = if (duration > 0) duration else 1L, // never pass a non-positive duration
            isPlaying = isPlaying,
            onPlayPauseClick = { viewModel.playPause(exoPlayer) },
            onNextClick = { viewModel.next(exoPlayer) },
            onPrevClick = { viewModel.previous(exoPlayer) },
            onSeekTo = { viewModel.seekTo(exoPlayer, it) }
        )
    }
}

@Composable
fun rememberAudioPlayer(): ExoPlayer {
    val context = LocalContext.current
    return remember {
        // The builder uses the context captured at first composition and is not rebuilt if that
        // context later changes.
        ExoPlayer.Builder(context).build()
    }
}
