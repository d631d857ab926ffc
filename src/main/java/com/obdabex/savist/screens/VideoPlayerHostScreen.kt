/*
 * Plays a video URL in a Media3 PlayerView embedded in Compose, backed by one ExoPlayer that is
 * kept across recompositions. The view model loads each new URL into that player and releases it
 * when the screen leaves composition.
 */
package com.obdabex.savist.screens

import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.obdabex.savist.viewmodel.VideoPlayerViewModel

@Composable
fun VideoPlayerHostScreen(videoUrl: String) {
    val context = LocalContext.current

    // The same instance is kept on every recomposition and shared by the effects and the view.
    val player = remember { ExoPlayer.Builder(context).build() }
    val viewModel: VideoPlayerViewModel = viewModel()

    // Reruns only when videoUrl changes, and reuses the same player.
    LaunchedEffect(videoUrl) {
        viewModel.loadVideo(player, videoUrl)
    }

    // With the Unit key, release runs once, when the screen leaves composition, not when the URL
    // changes.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.releasePlayer(player)
        }
    }

    Column(modifier = Modifier
        .wrapContentSize()
        .background(Color.Black)
    ) {
        // The factory runs once, so the player is attached a single time; weight(1f) gives the
        // view the Column's remaining height.
        AndroidView(
            factory = {
                PlayerView(context).apply {
                    setPlayer(player)
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // Shows the built-in playback controls.
                    useController = true
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .background(Color.Black)
        )
    }
}
