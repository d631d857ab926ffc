/*
 * Two fixed Material3 schemes that share primary and secondary and differ in background and
 * surface; SavistTheme picks one from the system dark setting.
 */
package com.obdabex.savist.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val Blue = Color(0xFF216EF3)
private val Purple = Color(0xFFE040FB)

private val LightColors = lightColorScheme(
    primary = Blue,
    secondary = Purple,
    background = Color(0xFFF5F5F5),
    surface = Color.White
)

/**
 * The surface value matches the dark card colour that HelpCard, HistoryItemCard and ProgressDialog
 * set for themselves, 0xFF2C2C2C.
 */
private val DarkColors = darkColorScheme(
    primary = Blue,
    secondary = Purple,
    background = Color(0xFF1E1E1E),
    surface = Color(0xFF2C2C2C)
)

/**
 * The app's Material3 theme; the scheme follows the system dark setting like the screens do.
 */
@Composable
fun SavistTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) DarkColors else LightColors,
        content = content
    )
}
