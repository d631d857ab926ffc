/*
 * One reusable full-width button, a clipped and brush-filled Box with a centred white label, used
 * by DownloadButton for its action.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A full-width action painted with the caller's brush, spaced from the actions below it.
 */
@Composable
fun GradientActionButton(text: String, brush: Brush, onClick: () -> Unit) {
    // Modifier order sets the look: padding comes first, so the 6 dp is a gap outside the button;
    // clip comes before background, so the fill gets the 12 dp corners; and clickable after clip
    // keeps the press ripple inside the rounded 52 dp shape.
    Box(
        modifier = Modifier
            .padding(vertical = 6.dp)
            .fillMaxWidth()
            .height(52.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(brush)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
