/*
 * Draws a rounded, gradient-backed bottom navigation bar with one item per entry in
 * BottomNavItem.all, and marks as selected the item whose route matches the current back-stack
 * entry. Tapping an item that is not already current first calls
 * UnityAdManager.triggerInterstitial with the given activity, and the navigation is done only in
 * that call's callback.
 */
package com.obdabex.savist.components

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.obdabex.savist.navigation.BottomNavItem
import com.obdabex.savist.unity.UnityAdManager

@Composable
fun BottomNavigationBar(navController: NavHostController, activity: Activity) {
    // Collected as state, so the bar recomposes whenever the back stack changes; before any
    // destination exists this is null and no item is shown as selected.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

    // Clipping comes before the background so the gradient gets the rounded top corners; the
    // transparent container and zero tonal elevation let that gradient show through.
    NavigationBar(
        modifier = Modifier
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(Color(0xFF216EF3), Color(0xFFE040FB))
                )
            )
            .padding(top = 10.dp),
        containerColor = Color.Transparent,
        tonalElevation = 0.dp
    ) {
        // The indicator color is the same for every item and depends only on whether Home is
        // current: on the Home route it is pink, on any other route it is blue.
        BottomNavItem.all.forEach { navItem ->
            val colors = NavigationBarItemDefaults.colors(
                selectedIconColor = Color.White,
                selectedTextColor = Color.White,
                indicatorColor = if (currentRoute == BottomNavItem.Home.route) Color(0xFFE06BFA) else Color(0xFF649DFF),
                unselectedIconColor = Color(0xFFEEEEEE),
                unselectedTextColor = Color(0xFFEEEEEE)
            )
            NavigationBarItem(
                selected = currentRoute == navItem.route,
                colors = colors,
                onClick = {
                    if (currentRoute != navItem.route) {
                        // Navigation happens only when triggerInterstitial invokes this lambda, so
                        // the route change waits on that call.
                        UnityAdManager.triggerInterstitial(activity) {
                            navController.navigate(route = navItem.route) {
                                launchSingleTop = true
                                restoreState = true
                                // Popping to the start destination with saveState, together with
                                // launchSingleTop and restoreState, keeps one copy of each tab on
                                // the stack and restores a tab's saved state when it is opened
                                // again.
                                popUpTo(navController.graph.startDestinationId) {
                                    saveState = true
                                }
                            }
                        }
                    }
                },
                icon = {
                    Icon(
                        painter = painterResource(id = navItem.icon),
                        contentDescription = navItem.label,
                        modifier = Modifier.size(24.dp),
                        tint = Color.White
                    )
                },
                label = {
                    Text(text = navItem.label, color = Color.White)
                }
            )
        }
    }
}
