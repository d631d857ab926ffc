/*
 * Shows a small icon beside a short label, both tinted with one color, as a compact inline
 * statistic.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The default color is read from MaterialTheme where the item is composed, so it follows the
 * enclosing theme unless a caller passes one.
 */
@Composable
fun StatItem(icon: Painter, label: String, color: Color = MaterialTheme.colorScheme.onSurface) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The icon has no content description, so accessibility services read only the label text.
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = color
        )
        Text(label, color = color, fontSize = 14.sp)
    }
}
