/*
 * Fills its parent with a centred two-line message, a bold title over a smaller grey hint, shown
 * when the download history has nothing in it.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun EmptyHistoryPlaceholder() {
    // fillMaxSize together with centred arrangement and alignment keeps the text in the middle of
    // whatever space it gets, inset 24 dp from each edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("No downloads yet", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text("Videos and MP3s you save will appear here.", color = Color.Gray, fontSize = 14.sp)
    }
}
