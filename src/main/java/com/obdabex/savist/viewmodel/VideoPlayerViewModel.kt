/*
 * Sends playback commands to an ExoPlayer that the caller supplies and owns. It keeps no player
 * state of its own, so after releasePlayer the caller must stop using that player.
 */
package com.obdabex.savist.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

class VideoPlayerViewModel : ViewModel() {

    fun loadVideo(player: ExoPlayer, url: String) {
        val mediaItem = MediaItem.fromUri(Uri.parse(url))
        player.setMediaItem(mediaItem)
        // Prepare begins loading the new item; playback then starts once it is ready.
        player.prepare()
        player.playWhenReady = true // Automatically start playback
    }

    fun pause(player: ExoPlayer){
        player.pause()
    }

    fun resume(player: ExoPlayer){
        player.play()
    }

    fun releasePlayer(player: ExoPlayer) {
        player.release()
    }
}
