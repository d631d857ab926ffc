/*
 * Renders heading-style text in semibold 18 sp, colored by the system dark-mode setting, limited
 * to two lines.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

@Composable
fun TitleText(text: String) {
    val isDarkMode = isSystemInDarkTheme()
    val txtColor = Color(if (isDarkMode) 0xFFEDEDED else 0xFF222222)

    // Text needing more than two lines is cut off with an ellipsis instead of growing taller.
    Text(
        text = text,
        color = txtColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
    )
}
