/*
 * A tappable card inviting the user to see the download steps; it ignores the theme and picks its
 * own colours from the system dark setting.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun HelpCard(onClick: () -> Unit) {
    // Card and text colours switch together on the same flag, so each card colour is always paired
    // with its own text colour.
    val isDark = isSystemInDarkTheme()
    val cardColor = if (isDark) Color(0xFF2C2C2C) else Color(0xFFBBD2FF)
    val textColor = if (isDark) Color(0xFFEEEEEE) else Color(0xFF212121)

    // clickable sits on the whole card, so a tap anywhere on it calls onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = cardColor)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("How to download?", color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text("Tap to see the steps", color = textColor, fontSize = 14.sp)
        }
    }
}
