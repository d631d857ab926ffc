/*
 * A gradient button that sizes itself: without a width from the caller it wraps its label plus
 * padding, while HowToDownloadSheet stretches it with fillMaxWidth.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A button painted with the brand gradient; the caller's modifier comes first, so a width it sets
 * is the button's width.
 */
@Composable
fun GradientButton(
    text: String,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 12.dp,
    onClick: () -> Unit
) {
    // Padding comes after background and clickable, so the 24 by 12 dp space lies inside the
    // coloured, tappable area; the gradient runs left to right between the same two fixed colours
    // the theme and the splash title use.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(Brush.horizontalGradient(listOf(Color(0xFF216EF3), Color(0xFFE040FB))))
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
