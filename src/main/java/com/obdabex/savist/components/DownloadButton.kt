/*
 * The Download action: a GradientActionButton with a fixed label, the caller's brush and its click
 * handler.
 */
package com.obdabex.savist.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

@Composable
fun DownloadButton(onClick: () -> Unit, buttonColor: Brush) {
    GradientActionButton(text = "Download", brush = buttonColor, onClick = onClick)
}
