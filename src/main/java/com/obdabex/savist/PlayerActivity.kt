/*
 * Reads the media details from the intent that launched it and hands them to the themed media
 * player screen.
 */
package com.obdabex.savist

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.obdabex.savist.screens.MediaPlayerScreen
import com.obdabex.savist.ui.theme.SavistTheme

class PlayerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras fall back to empty URLs, the title "Unknown" and isAudio false, so the
        // screen never receives null.
        val videoUrl = intent.getStringExtra("uri") ?:""
        val coverImageUrl = intent.getStringExtra("coverUrl") ?:""
        val title = intent.getStringExtra("title")?:"Unknown"
        val isAudio = intent.getBooleanExtra("isAudio", false)

        setContent {
            SavistTheme {
                MediaPlayerScreen(videoUrl,coverImageUrl, title, isAudio )
            }
        }
    }
}
