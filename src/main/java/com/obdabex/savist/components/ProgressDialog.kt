/*
 * A dialog that shows a download's progress as a bar and a whole-number label, with a Cancel
 * button. Dismissal and Cancel are separate callbacks, so the caller can treat a tap outside
 * differently from Cancel.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Shows a download's progress, 0 to 100.
 */
@Composable
fun ProgressDialog(progress: Float, onDismiss: () -> Unit, onCancel: () -> Unit) {
    val isDark = isSystemInDarkTheme()
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = if (isDark) Color(0xFF2C2C2C) else Color.White,
        title = { Text("Downloading...") },
        text = {
            Column {
                // The bar expects 0 to 1, so progress is divided by 100: a value of 45.7 fills
                // 45.7 percent of the width, while the label below shows 45% because toInt
                // truncates.
                LinearProgressIndicator(
                    progress = { progress / 100f },
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF216EF3)
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text("${progress.toInt()}%")
            }
        },
        confirmButton = {
            TextButton(onClick = onCancel) { Text("Cancel", color = Color(0xFFE040FB)) }
        }
    )
}
