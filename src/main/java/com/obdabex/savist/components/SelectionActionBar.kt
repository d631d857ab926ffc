/*
 * A gradient top bar for selection mode: Close on the left, a label filling the middle, and Share
 * and Delete on the right, each icon white and forwarding to its callback.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Pinned above the list while an item is selected.
 */
@Composable
fun SelectionActionBar(onShare: () -> Unit, onDelete: () -> Unit, onClose: () -> Unit) {
    // The gradient is the same fixed pair GradientButton uses, painted before the 8 dp padding so
    // it reaches both screen edges while the outer icons sit inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.horizontalGradient(listOf(Color(0xFF216EF3), Color(0xFFE040FB))))
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onClose) {
            Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White)
        }
        // Weight 1 lets the label take all free width, pushing Share and Delete to the end; the
        // text itself is fixed, so it always reads one selected.
        Text("1 selected", color = Color.White, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        IconButton(onClick = onShare) {
            Icon(Icons.Default.Share, contentDescription = "Share", tint = Color.White)
        }
        IconButton(onClick = onDelete) {
            Icon(Icons.Default.Delete, contentDescription = "Delete", tint = Color.White)
        }
    }
}
