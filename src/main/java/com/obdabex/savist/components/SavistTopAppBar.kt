/*
 * Draws the app's top bar in Compose. One composable chooses light or dark colours from the system
 * theme, fills the title text and both icons with one shared blue-to-magenta gradient, and adds a
 * rounded shadow on top of any modifier the caller passes. The settings action goes through
 * UnityAdManager.triggerInterstitial with a callback that starts SettingActivity, so settings open
 * only when that callback runs. Tapping the logo button does nothing.
 */
package com.obdabex.savist.components

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import com.obdabex.savist.R
import com.obdabex.savist.SettingActivity
import com.obdabex.savist.unity.UnityAdManager

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SavistTopAppBar(
    modifier: Modifier = Modifier,
    activity: Activity,
) {
    // Colours follow the device's dark setting rather than MaterialTheme's colour scheme. Dark
    // gives a dark grey bar with white content, and light gives a white bar with near-black
    // content.
    val isDark = isSystemInDarkTheme()

    val containerColor = if (isDark) Color(0xFF2C2C2C) else Color.White
    val contentColor = if (isDark) Color.White else Color(0xFF212121)

    val context = LocalContext.current

    // Shared by the title text and both icons
    val brandGradient = Brush.linearGradient(
        colors = listOf(
            Color(0xFF216EF3),
            Color(0xFFE040FB)
        )
    )

    // One content colour is set for the navigation icon, title and actions. The gradient span and
    // the masked icons below draw over it, so it shows only where nothing else sets a colour.
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = containerColor,
        navigationIconContentColor = contentColor,
        titleContentColor = contentColor,
        actionIconContentColor = contentColor
    )

    // The caller's modifier comes first and the shadow is chained after it, with extraLarge shape
    // so the shadow's corners are rounded.
    val shadowModifier = modifier.then(
        Modifier.shadow(
            elevation = 4.dp,
            shape = MaterialTheme.shapes.extraLarge
        )
    )

    TopAppBar(
        title = {
            Text(
                text = buildAnnotatedString {
                    // A brush in SpanStyle fills the glyphs with the gradient at 22sp semibold,
                    // replacing titleContentColor for this text.
                    withStyle(
                        style = SpanStyle(
                            brush = brandGradient,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    ) {
                        append("Savist Video Saver")
                    }
                }
            )
        },

        modifier = shadowModifier,

        navigationIcon = {
            IconButton(
                onClick = {},

            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_logo),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .size(28.dp)
                        .graphicsLayer(alpha = 0.99f) // offscreen buffer for mask
                        .drawWithCache {
                            // drawContent paints the icon first. The SrcAtop rectangle then keeps
                            // gradient pixels only where the icon already has pixels, which
                            // recolours the icon in its own shape. With tint Unspecified, the
                            // drawable keeps its own colours, so the mask works from them.
                            onDrawWithContent {
                                drawContent()
                                drawRect(brush = brandGradient, blendMode = BlendMode.SrcAtop)
                            }
                        },
                    tint = Color.Unspecified
                )
            }
        },

        actions = {
            val onClick = remember(activity, context) {
                {
                    // The click lambda is remembered against activity and context, so a new one is
                    // built only when either changes. Inside it, the Intent for SettingActivity
                    // starts only from the callback given to triggerInterstitial.
                    UnityAdManager.triggerInterstitial(activity) {
                        context.startActivity(Intent(context, SettingActivity::class.java))
                    }
                }
            }
            IconButton(
                onClick = onClick
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_setting),
                    contentDescription = "Settings",
                    modifier = Modifier
                        .size(24.dp)
                        .graphicsLayer(alpha = 0.99f) // offscreen buffer for mask
                        .drawWithCache {
                            // This is the same gradient mask as on the logo, applied to the 24dp
                            // settings icon.
                            onDrawWithContent {
                                drawContent()
                                drawRect(brush = brandGradient, blendMode = BlendMode.SrcAtop)
                            }
                        },
                    tint = Color.Unspecified
                )
            }
        },

        colors = colors
    )
}
