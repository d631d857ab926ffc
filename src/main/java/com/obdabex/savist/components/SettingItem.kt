/*
 * Draws one settings row, a bold title over a subtitle, followed by a faint divider, with colors
 * picked from the system dark-mode setting rather than the Material theme.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SettingItem(
    title: String,
    subtitle: String,
    onClick: (() -> Unit)?,
) {
    val isDarkMode = isSystemInDarkTheme()
    val txtColor = if (isDarkMode) Color.White else Color(0xFF212121)
    val txtSubColor = if (isDarkMode) Color(0xFFCCCCCC) else Color.DarkGray

    // A null onClick disables clickable, so the row ignores taps and shows no ripple; clickable
    // comes before padding, so the 12 dp padding is part of the touch area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = onClick != null) { onClick?.invoke() }
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = txtColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = subtitle,
            color = txtSubColor
        )
    }
    // Emitted outside the Column, so the caller's layout places it and it is not clickable; it
    // reuses the subtitle color at 30% alpha.
    HorizontalDivider(
        color = txtSubColor.copy(alpha = 0.3f)
    )
}
