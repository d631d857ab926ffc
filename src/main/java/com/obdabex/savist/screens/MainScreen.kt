/*
 * Lays out the root screen as a Scaffold with a top bar, a bottom navigation bar and a navigation
 * host between them, handing the same activity to all three.
 */
package com.obdabex.savist.screens

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.compose.rememberNavController
import com.obdabex.savist.components.BottomNavigationBar
import com.obdabex.savist.components.SavistTopAppBar
import com.obdabex.savist.navigation.AppNavHost

@Composable
fun MainScreen(activity: Activity) {
    // One controller, remembered across recompositions, is shared by the bottom bar and the nav
    // host so both act on one back stack.
    val navController = rememberNavController()
    val darkTheme = isSystemInDarkTheme()

    // Background and content colors follow the system dark setting read just above.
    Scaffold(
        topBar = {
            SavistTopAppBar(
                activity = activity
            )
        },
        bottomBar = {
            BottomNavigationBar(
                navController = navController,
                activity = activity
            )
        },
        containerColor = if (darkTheme) Color(0xFF1B1B1B) else Color(0xFFF0F0F0),
        contentColor = if (darkTheme) Color(0xFFEDEDED) else Color.Black
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
        ) {
            // Scaffold padding keeps the routed screens clear of both bars.
            AppNavHost(
                navController = navController,
                activity = activity
            )
        }

    }
}
