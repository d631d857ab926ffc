/*
 * Lays out an audio player screen from the cover image, title, seek bar and playback controls. It
 * keeps no state: the caller supplies position, duration and play state, and each user action is
 * passed back through a callback. A preview renders it with fixed sample values.
 */
package com.obdabex.savist.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obdabex.savist.components.ControlButtons
import com.obdabex.savist.components.CoverImage
import com.obdabex.savist.components.SeekBar
import com.obdabex.savist.components.TitleText

@Composable
fun AudioPlayerScreen(
    coverUrl: String,
    title: String,
    position: Long,
    duration: Long,
    isPlaying: Boolean,
    onPlayPauseClick: () -> Unit,
    onNextClick: () -> Unit,
    onPrevClick: () -> Unit,
    onSeekTo: (Float) -> Unit
) {
    val isDarkTheme = isSystemInDarkTheme()
    // The background follows the system dark-mode setting, read on each recomposition.
    val backgroundColor = if (isDarkTheme) Color(0xFF121212) else Color(0xFFF8F8F8)
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) makes this column take the space left in the outer column. Because the
        // background comes before the padding, the 16 dp side inset stays inside the colored area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .background(backgroundColor)
                .padding(16.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The stack is centered vertically, so these fixed gaps set only the spacing between
            // items, not their absolute place on screen.
            Spacer(modifier = Modifier.height(40.dp))
            CoverImage(coverUrl)
            Spacer(modifier = Modifier.height(20.dp))
            TitleText(title)
            Spacer(modifier = Modifier.height(20.dp))
            SeekBar(position,duration,onSeekTo)
            Spacer(modifier = Modifier.height(30.dp))
            ControlButtons(isPlaying,onPlayPauseClick,onNextClick,onPrevClick)
        }
    }

}


@Preview(showBackground = true)
@Composable
fun PreviewAudioPlayerScreen() {
    // The sample position of 1000 out of a duration of 9000 draws the seek bar about one ninth
    // along. isPlaying set to true shows the playing state, and the empty lambdas make the
    // controls do nothing.
    AudioPlayerScreen(
        coverUrl = "https://example.com/image.jpg",
        title = "#just a video guys 😆 #unfrezzmyacc…",
        position = 1000L,
        duration = 9000L,
        isPlaying = true,
        onPlayPauseClick = {},
        onNextClick = {},
        onPrevClick = {},
        onSeekTo = {}
    )
}
