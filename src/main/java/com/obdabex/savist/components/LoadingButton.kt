/*
 * A busy placeholder with the same 52 dp height and 12 dp corners as GradientActionButton, showing
 * a small spinner beside the Fetching... label.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Stands in the Download button's place while a fetch runs; greyed so it reads as busy.
 */
@Composable
fun LoadingButton(onClick: () -> Unit) {
    // Background and content colours switch together on the system dark setting, and the spinner
    // and the label share one colour so both read well on the grey.
    val isDark = isSystemInDarkTheme()
    val background = if (isDark) Color(0xFF3A3A3A) else Color(0xFFBDBDBD)
    val content = if (isDark) Color(0xFFEEEEEE) else Color(0xFF212121)
    // It stays clickable while busy: taps still reach onClick, so the caller decides whether a tap
    // during a fetch does anything.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(background)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no progress value given, the indicator spins indefinitely.
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = content, strokeWidth = 2.dp)
        Spacer(modifier = Modifier.width(12.dp))
        Text(text = "Fetching...", color = content, fontSize = 16.sp)
    }
}
