/*
 * Draws a centered row of previous, play/pause and next icon buttons that hold no state and only
 * report taps through the three callbacks. The caller owns playback state: the middle icon changes
 * only when the caller recomposes this with a new isPlaying. All icons share one tint taken from
 * the system dark-theme setting.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obdabex.savist.R

@Composable
fun ControlButtons(
    isPlaying: Boolean,
    onPlayPauseClick: () -> Unit,
    onNextClick: () -> Unit,
    onPrevClick: () -> Unit,
) {
    val isDark = isSystemInDarkTheme()
    // Light grey when the system is dark, near-black otherwise; it reads the system setting
    // directly rather than the Material color scheme.
    val tint = Color(if (isDark) 0xFFEDEDED else 0xFF222222)

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The "next" icon rotated by 180 degrees serves as the "previous" icon
        IconButton(onClick = onPrevClick, modifier = Modifier.size(50.dp)) {
            Icon(
                painter = painterResource(R.drawable.ic_next),
                contentDescription = "Previous",
                modifier = Modifier
                    .rotate(180f)
                    .size(30.dp),
                tint = tint
            )
        }

        Spacer(modifier = Modifier.width(15.dp))

        // The middle button is larger (60 dp button, 48 dp icon, against 50 dp and 30 dp), and the
        // equal 15 dp spacers keep the row symmetric around it.
        IconButton(
            modifier = Modifier.size(60.dp),
            onClick = onPlayPauseClick
        ) {
            // When isPlaying is true the pause icon shows, and when it is false the play icon
            // shows.
            val painter = if (isPlaying) {
                painterResource(R.drawable.ic_pause)
            } else {
                painterResource(R.drawable.ic_play)
            }
            Icon(
                painter = painter,
                contentDescription = "Play/Pause",
                modifier = Modifier.size(48.dp),
                tint = tint
            )
        }
        Spacer(modifier = Modifier.width(15.dp))

        IconButton(onClick = onNextClick, modifier = Modifier.size(50.dp)) {
            Icon(
                painter = painterResource(R.drawable.ic_next),
                contentDescription = "Next",
                modifier = Modifier.size(30.dp),
                tint = tint
            )
        }
    }
}

@Preview
@Composable
private fun PreviewBtn() {
    // The no-op lambdas are passed positionally, so they bind in signature order:
    // onPlayPauseClick, onNextClick, onPrevClick.
    ControlButtons(
        isPlaying = false,
        {}, {}, {}
    )
}
