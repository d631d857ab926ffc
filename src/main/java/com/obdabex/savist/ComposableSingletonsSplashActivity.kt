package com.obdabex.savist

import androidx.compose.runtime.Composable
import com.obdabex.savist.screens.SplashScreen
import com.obdabex.savist.ui.theme.SavistTheme

// Composable lambdas shared by the splash content, created once and reused.
object ComposableSingletonsSplashActivity {
    /**
     * Wraps SplashScreen without a theme, so splashScreen supplies SavistTheme around it.
     */
    internal val splashContent: @Composable () -> Unit = {
        SplashScreen()
    }

    /**
     * Themed splash content, the value to hand to setContent.
     */
    internal val splashScreen: @Composable () -> Unit = {
        SavistTheme(content = splashContent)
    }
}
