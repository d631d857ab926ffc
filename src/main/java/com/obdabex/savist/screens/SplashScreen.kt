/*
 * The splash content: the logo above the app name, centred in both directions on a full-screen
 * background chosen by the system dark setting. It picks its own colours and does not read
 * MaterialTheme.
 */
package com.obdabex.savist.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obdabex.savist.R

@Composable
fun SplashScreen() {
    // The two values are the theme's dark and light background colours, so the splash matches
    // screens drawn inside SavistTheme.
    val backgroundColor = if (isSystemInDarkTheme()) Color(0xFF1E1E1E) else Color(0xFFF5F5F5)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_logo),
            contentDescription = "Logo",
            modifier = Modifier.size(120.dp)
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The name comes from the app_name string resource, and a brush in TextStyle fills the
        // letters with the horizontal gradient instead of a single colour.
        Text(
            text = stringResource(R.string.app_name),
            style = TextStyle(
                brush = Brush.horizontalGradient(listOf(Color(0xFF216EF3), Color(0xFFE040FB))),
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
