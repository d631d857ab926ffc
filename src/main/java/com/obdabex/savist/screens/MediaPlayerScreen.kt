/*
 * Picks the audio or video player screen by isAudio; the video screen receives only the url.
 */
package com.obdabex.savist.screens

import androidx.compose.runtime.Composable

@Composable
fun MediaPlayerScreen(
    url: String,
    coverUrl: String,
    title: String,
    isAudio: Boolean
) {
    if (isAudio) {
        AudioPlayerHostScreen(url, coverUrl, title)
    } else {
        VideoPlayerHostScreen(url)
    }

}
