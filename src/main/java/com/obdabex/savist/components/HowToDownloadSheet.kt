/*
 * Content for a sheet that lists four numbered steps, from copying a video link to choosing a
 * format, and ends with a full-width Got it button that calls onClose.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The steps from a video to a saved file; text colours come from the sheet that holds it.
 */
@Composable
fun HowToDownloadSheet(onClose: () -> Unit) {
    // The numbers are part of the strings, so reordering or inserting a step means renumbering the
    // texts by hand.
    val steps = listOf(
        "1. Open TikTok and find the video you want to save.",
        "2. Tap Share, then Copy link.",
        "3. Come back to Savist and tap Paste, or share the video straight to Savist.",
        "4. Tap Download and pick video, HD video or MP3."
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
    ) {
        Text("How to Download", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(12.dp))
        steps.forEach { step ->
            Text(step, fontSize = 15.sp, modifier = Modifier.padding(vertical = 4.dp))
        }
        Spacer(modifier = Modifier.height(16.dp))
        // fillMaxWidth goes in as GradientButton's first modifier, which makes the button span the
        // sheet; the last spacer keeps it clear of the bottom edge.
        GradientButton(text = "Got it", modifier = Modifier.fillMaxWidth(), onClick = onClose)
        Spacer(modifier = Modifier.height(16.dp))
    }
}
