/*
 * A single-line link field beside a Paste button, both controlled from outside. The field shows
 * url and reports each edit through onUrlChange. Paste only calls onPasteClick, and neither part
 * reads the clipboard or stores text itself.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun UrlInputWithPaste(
    url: String,
    onUrlChange: (String) -> Unit,
    onPasteClick: () -> Unit,
    buttonColor: Brush
) {
    // The input colour follows the system dark setting, because the explicit colour in this
    // TextStyle takes the place of the field's default text colour.
    val isDark = isSystemInDarkTheme()
    val textColor = if (isDark) Color(0xFFEEEEEE) else Color.Black

    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the field all the width left after the spacer and the button, so the
        // button keeps its own size.
        OutlinedTextField(
            value = url,
            onValueChange = onUrlChange,
            placeholder = { Text("Paste TikTok link here") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            textStyle = TextStyle(color = textColor),
            modifier = Modifier.weight(1f)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // Padding is applied last, inside the clipped, filled and clickable area, so the whole 16
        // dp margin around Paste is coloured and tappable.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(buttonColor)
                .clickable(onClick = onPasteClick)
                .padding(horizontal = 16.dp, vertical = 16.dp)
        ) {
            Text(text = "Paste", color = Color.White, fontWeight = FontWeight.SemiBold)
        }
    }
}
