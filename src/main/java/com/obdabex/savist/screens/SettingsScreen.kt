/*
 * Draws the settings screen: a top bar with a gradient title and back icon, a scrolling list of
 * setting rows, and a version line below the list. Each row is a Triple of title, subtitle and an
 * optional click action. LazyColumn unpacks each Triple into a SettingItem. Link rows open a URL
 * from a string resource with ACTION_VIEW, the contact row builds a mailto URI, and the share row
 * sends plain text through a chooser. The system back gesture and the bar's back button both call
 * onBack.
 */
package com.obdabex.savist.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import com.obdabex.savist.R
import com.obdabex.savist.components.SettingItem
import com.obdabex.savist.utils.AppUtils

@Composable
fun SettingsScreen(onBack: () -> Unit) {
    // The theme comes from the system setting, so the background and bar colours below switch with
    // the device's dark mode rather than with any in-app choice.
    val isDarkTheme = isSystemInDarkTheme()
    val backgroundColor = if (isDarkTheme) Color(0xFF1E1E1E) else Color(0xFFF5F5F5)
    val context = LocalContext.current


    // One brush is shared by the title text and the back icon, so both show the same left-to-right
    // gradient.
    val brandGradient = Brush.horizontalGradient(listOf(Color(0xFF216EF3), Color(0xFFE040FB)))

    // While this screen is composed, the system back press goes to the same callback as the
    // toolbar arrow.
    BackHandler(onBack = onBack)
    // The third value of each Triple is the tap action; a null there, as for Download Path, leaves
    // the row with no action, and its subtitle is fixed text rather than a looked-up path.
    val settingsItems = listOf(
        Triple("Download Path", "/storage/emulated/0/Download", null),
        Triple("Privacy Policy", "View our privacy practices") {
            val url = context.getString(R.string.privacy_policy)
            context.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
        },
        Triple("Disclaimer", "Read our disclaimer") {
            val url = context.getString(R.string.disclaimer)
            context.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
        },
        Triple("About Us", "Learn more about our team") {
            val url = context.getString(R.string.about)
            context.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
        },
        Triple("Contact Us", "Reach out for support") {
            val email = context.getString(R.string.developer_email)
            // Uri.encode escapes the space in the subject so the query stays valid, giving
            // subject=Support%20Request after the address.
            val uri = "mailto:$email?subject=${Uri.encode("Support Request")}".toUri()
            // A phone without a mail app has nothing to open the mailto link with.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (_: ActivityNotFoundException) {
                AppUtils.showToast(context, "No email app found")
            }
        },
        Triple("Rate App", "Give us a rating on the Play Store"){
            val appPackageName = context.packageName // App's package name
            // The store link is built from the running app's package name, so it points at
            // whatever package this build is installed under.
            val playStoreUrl = "https://play.google.com/store/apps/details?id=$appPackageName"
            context.startActivity(Intent(Intent.ACTION_VIEW, playStoreUrl.toUri()))
        },
        Triple("Share App", "Share Savist with your friends") {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, "Check out Savist: https://play.google.com/store/apps/details?id=${context.packageName}")
            }
            // Wrapping the send intent in a chooser makes the system show the app picker each time
            // instead of going straight to a remembered default.
            context.startActivity(Intent.createChooser(shareIntent, "Share via"))
        }
    )

    // The outer column fills the screen; the inner column takes weight 1f, so the version text
    // keeps its own height at the bottom and the bar and list share the rest.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Main content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
        ) {
            // Follows the same system theme flag as the page background, so the bar stands apart
            // from the page in both modes.
            val topAppBarColor = if (isDarkTheme) Color(0xFF2C2C2C) else Color.White
            // TopAppBar with shadow
            TopAppBar(
                title = {
                    Text(
                        buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    brush = brandGradient,
                                    fontWeight = FontWeight.SemiBold,
                                    fontSize = 22.sp
                                )
                            ) {
                                append("Settings")
                            }
                        }
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            painter = painterResource(R.drawable.ic_back),
                            contentDescription = "Back",
                            modifier = Modifier
                                .size(20.dp)
                                .graphicsLayer(alpha = 0.99f) // Offscreen layer so the gradient blends only with the icon
                                .drawWithCache {
                                    onDrawWithContent {
                                        drawContent()
                                        // The icon is drawn first, then the gradient rectangle
                                        // with SrcAtop, so the gradient paints only where the icon
                                        // already has pixels and takes its shape.
                                        drawRect(brandGradient, blendMode = BlendMode.SrcAtop)
                                    }
                                },
                            // Unspecified tint keeps the gradient visible
                            tint = Color.Unspecified
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = topAppBarColor,
                ),
                modifier = Modifier.shadow(
                    elevation = 4.dp,
                    shape = MaterialTheme.shapes.extraLarge
                )
            )

            // LazyColumn for Settings Items
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
            ) {
                // Each Triple is destructured in order, so reordering its values would swap title,
                // subtitle and action.
                items(settingsItems) { (title, subtitle, onClick) ->
                    val clickHandler: () -> Unit = remember(onClick) { { onClick?.invoke() } }
                    SettingItem(title = title, subtitle = subtitle, onClick = clickHandler)
                }
            }
        }

        // App version text below main content
        Text(
            text = "App Version: 5.0",
            color = Color.Gray,
            fontSize = 14.sp,
            modifier = Modifier.padding(bottom = 10.dp),
            style = MaterialTheme.typography.bodySmall
        )
    }
}
