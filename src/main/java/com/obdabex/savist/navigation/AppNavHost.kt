/*
 * Maps the two BottomNavItem routes to their pages inside one NavHost, which opens on the Home
 * route.
 */
package com.obdabex.savist.navigation

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.obdabex.savist.pages.DownloadPage
import com.obdabex.savist.pages.HomePage

@Composable
fun AppNavHost(navController: NavHostController, activity: Activity) {
    NavHost(
        navController = navController,
        startDestination = BottomNavItem.Home.route
    ) {
        // Both destinations get the same Activity from the caller, and these route strings come
        // from BottomNavItem, so navigating by that item's route lands here.
        composable(BottomNavItem.Home.route) { HomePage(activity = activity) }
        composable(BottomNavItem.Downloads.route) { DownloadPage(activity = activity) }
    }
}
