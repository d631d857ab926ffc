/*
 * A playback slider with elapsed and total time beneath it. It keeps no position of its own, so
 * the caller must feed the new position back after onSeekTo for the thumb to move.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * Position and duration are in milliseconds; dragging seeks to the chosen position.
 */
@Composable
fun SeekBar(position: Long, duration: Long, onSeekTo: (Float) -> Unit) {
    val isDark = isSystemInDarkTheme()
    val txtColor = Color(if (isDark) 0xFFEDEDED else 0xFF222222)
    Column(modifier = Modifier.fillMaxWidth()) {
        // The position is clamped into 0..duration, so a value past the end or below zero draws
        // the thumb at an edge; the float passed to onSeekTo is in the same milliseconds.
        Slider(
            value = position.coerceIn(0L, duration).toFloat(),
            onValueChange = onSeekTo,
            valueRange = 0f..duration.toFloat(),
            colors = SliderDefaults.colors(
                thumbColor = Color(0xFFE040FB),
                activeTrackColor = Color(0xFF216EF3)
            )
        )
        Row(modifier = Modifier.fillMaxWidth()) {
            Text(formatTime(position), color = txtColor, fontSize = 12.sp)
            Spacer(modifier = Modifier.weight(1f))
            Text(formatTime(duration), color = txtColor, fontSize = 12.sp)
        }
    }
}

/**
 * Gives whole seconds as minutes:seconds; for example, 125400 ms is 125 s and prints 2:05, and a
 * negative input shows 0:00.
 */
private fun formatTime(millis: Long): String {
    val seconds = millis.coerceAtLeast(0L) / 1000
    return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
}
