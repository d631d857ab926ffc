/*
 * Shows a fetched video's details in a modal bottom sheet: the author's avatar, name and id, the
 * cover image, the title, and view, like and share counts. It also offers three download choices.
 * Each button calls handleDownloadClick, which runs an ad flow through UnityAdManager and only
 * then passes the chosen DownloadType to onShowDialog, so the sheet never starts a download
 * itself. The sheet opens itself when it first appears and reports dismissal through onDismiss.
 * Its colours follow the system dark-mode setting rather than a passed-in theme.
 */
package com.obdabex.savist.components

import android.app.Activity
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.CrossFade
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.obdabex.savist.R
import com.obdabex.savist.api.VideoResponse
import com.obdabex.savist.unity.UnityAdManager
import com.obdabex.savist.utils.AppUtils
import com.obdabex.savist.utils.DownloadType

@Composable
fun DownloadBottomSheet(
    data: VideoResponse,
    sheetState: SheetState,
    onDismiss: () -> Unit,
    activity: Activity,
    onShowDialog: (DownloadType) -> Unit
) {
    // The palette below follows the device's dark-mode setting, read on each recomposition, so
    // switching system theme while the sheet is open recolours it.
    val isDark = isSystemInDarkTheme()

    val bottomSheetBackground = if (isDark) Color(0xFF1A1A1A) else Color.White
    val bottomSheetTextColor = if (isDark) Color(0xFFEEEEEE) else Color.Black
    val bottomSheetBoxColor = if (isDark) Color(0xFF2C2C2C) else Color(0xFFBBD2FF)
    val bottomSheetAuthorTextColor = if (isDark) Color(0xFFBBBBBB) else Color.Gray

    // One brush instance is shared by all three buttons, so they show the same left-to-right
    // blue-to-magenta fade.
    val buttonGradient = Brush.horizontalGradient(listOf(
        Color(0xFF216EF3), Color(0xFFE040FB)
    ))

    // Keyed on Unit, so show() runs once when the sheet enters composition and not on each
    // recomposition; it suspends while the open animation plays.
    LaunchedEffect(Unit) { sheetState.show() }

    // Swiping down or tapping the scrim calls onDismiss; the caller must stop composing this sheet
    // there, or it stays on screen.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = bottomSheetBackground,
        contentColor = bottomSheetTextColor
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    GlideImage(
                        model = data.data.author?.avatar,
                        contentDescription = "Author Image",
                        loading = placeholder(R.drawable.ic_user_placeholder),
                        transition = CrossFade,
                        modifier = Modifier
                            .size(80.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    // Falls back to an empty string when the author or the nickname is null; the
                    // Text still takes its 8.dp top padding, so the layout keeps its height.
                    Text(
                        data.data.author?.nickname ?: "",
                        modifier = Modifier.padding(top = 8.dp),
                        color = bottomSheetTextColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        data.data.author?.unique_id ?: "",
                        color = bottomSheetAuthorTextColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

                // The cover sits beside the author column with SpaceEvenly spacing; both are
                // top-aligned, so the 130.dp-tall cover sets the row's height.
                GlideImage(
                    model = data.data.cover,
                    contentDescription = "Video Cover",
                    loading = placeholder(R.drawable.ic_video_placeholder),
                    transition = CrossFade,
                    modifier = Modifier
                        .width(90.dp)
                        .height(130.dp)
                        .clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop
                )
            }

            Spacer(Modifier.height(12.dp))

            // ifBlank covers both empty and whitespace-only titles, for example "   ", and shows
            // the fallback text. Long titles are cut to two lines with an ellipsis.
            Text(
                text = data.data.title.ifBlank { "No Title Available" },
                color = bottomSheetTextColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .fillMaxWidth()
            )

            Spacer(Modifier.height(16.dp))

            // Modifier order matters here: clip comes before background so the tinted box gets
            // rounded corners, and padding comes after background so the 12.dp gap is inside the
            // tinted area.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .fillMaxWidth()
                    .background(bottomSheetBoxColor)
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // The three counts go through AppUtils.formatCount before display; the raw play,
                // digg and share counts are not shown directly.
                StatItem(
                    painterResource(R.drawable.ic_views),
                    AppUtils.formatCount(data.data.play_count),
                    bottomSheetTextColor
                )
                StatItem(
                    painterResource(R.drawable.ic_like),
                    AppUtils.formatCount(data.data.digg_count),
                    bottomSheetTextColor
                )
                StatItem(
                    painterResource(R.drawable.ic_share),
                    AppUtils.formatCount(data.data.share_count),
                    bottomSheetTextColor
                )
            }

            Spacer(Modifier.height(24.dp))

            // remember keyed on activity and onShowDialog keeps the same click lambda across
            // recompositions and rebuilds it only when one of those changes. Each button fixes its
            // own DownloadType inside its lambda.
            GradientActionButton(
                text = "Without Watermark",
                brush = buttonGradient,
                onClick = remember(activity, onShowDialog) {
                    {handleDownloadClick(activity, onShowDialog, DownloadType.VIDEO)}
                }
            )

            GradientActionButton(
                text = "Without Watermark HD",
                brush = buttonGradient,
                onClick = remember(activity, onShowDialog) {
                    {handleDownloadClick(activity, onShowDialog, DownloadType.HD_VIDEO)}
                }
            )

            GradientActionButton(
                text = "Download MP3",
                brush = buttonGradient,
                onClick = remember(activity, onShowDialog) {
                    {handleDownloadClick(activity, onShowDialog, DownloadType.AUDIO)}
                }
            )

        }
    }
}

/**
 * Routes a button press to the matching ad flow. The dialog for the chosen type is opened only
 * from the ad callbacks, never directly here, so onShowDialog always runs after the ad step has
 * finished.
 */
private fun handleDownloadClick(
    activity: Activity,
    onShowDialog: (DownloadType) -> Unit,
    type: DownloadType
) {
    when (type) {
        // For standard video, the dialog opens from the callback given to triggerInterstitial, so
        // it waits until that interstitial flow hands control back.
        DownloadType.VIDEO -> {
            UnityAdManager.triggerInterstitial(activity) {
                onShowDialog(type)
            }
        }

        // HD goes through a rewarded ad rather than an interstitial; the dialog opens either when
        // the reward is granted or when the ad flow ends without one (no ad, a failed show or a
        // skipped ad), so a missing ad never blocks the download.
        DownloadType.HD_VIDEO -> {
            // Both callbacks pass the same type on to onShowDialog, so the caller sees the same
            // result whether or not a reward was granted.
            UnityAdManager.showRewardedWithLoading(
                activity = activity,
                onRewardEarned = {
                    Log.d("UnityRewarded", "Reward granted!")
                    onShowDialog(type)
                },
                onDismissed = {
                    onShowDialog(type)
                }
            )
        }

        // Audio uses the same interstitial path as standard video; only the DownloadType passed on
        // to onShowDialog differs.
        DownloadType.AUDIO -> {
            UnityAdManager.triggerInterstitial(activity) {
                onShowDialog(type)
            }
        }
    }
}
