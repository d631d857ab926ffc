/*
 * Renders one history row: a cover thumbnail loaded by Glide, then the title, the author handle
 * and whether the item is audio or video, with tap and long press passed up to the caller. The
 * list decides which card is selected; this card only reflects it in its colour and border.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.obdabex.savist.R
import com.obdabex.savist.db.VideoEntity

/**
 * One saved download; a selected card gets the brand border and a tinted background.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HistoryItemCard(
    item: VideoEntity,
    isSelected: Boolean,
    onLongClick: () -> Unit,
    onClick: () -> Unit
) {
    val isDark = isSystemInDarkTheme()
    // when takes the first true branch, so a selected card gets its selected colour in either mode
    // and only unselected cards fall through to the dark or plain colour; for example, isSelected
    // false with dark mode on gives 0xFF2C2C2C.
    val cardColor = when {
        isSelected -> if (isDark) Color(0xFF1F3A6B) else Color(0xFFDCE7FF)
        isDark -> Color(0xFF2C2C2C)
        else -> Color.White
    }
    val textColor = if (isDark) Color(0xFFEEEEEE) else Color.Black

    // clip comes before combinedClickable so the press ripple follows the same 12 dp corners the
    // shape gives the card; the 16 and 6 dp padding sits outside the card as the gap between rows.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(12.dp))
            .combinedClickable(onClick = onClick, onLongClick = onLongClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = cardColor),
        border = if (isSelected) BorderStroke(2.dp, Color(0xFF216EF3)) else null
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The same placeholder drawable shows while the cover loads and when loading fails, so
            // a bad or empty cover still leaves a 64 dp cropped square.
            GlideImage(
                model = item.cover,
                contentDescription = "Cover",
                loading = placeholder(R.drawable.ic_video_placeholder),
                failure = placeholder(R.drawable.ic_video_placeholder),
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                // Long titles stop at two lines with an ellipsis, which keeps row heights close to
                // each other.
                Text(
                    item.title,
                    color = textColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Text("@${item.authorUniqueId}", color = Color.Gray, fontSize = 13.sp)
                Text(if (item.isAudio) "Audio" else "Video", color = Color(0xFF216EF3), fontSize = 13.sp)
            }
        }
    }
}
