/*
 * Defines the bottom bar destinations, each pairing a route string with a drawable resource id and
 * a label.
 */
package com.obdabex.savist.navigation

import com.obdabex.savist.R

sealed class BottomNavItem(val route: String, val icon: Int, val label: String) {
    data object Home : BottomNavItem("home", R.drawable.ic_home, "Home")
    data object Downloads : BottomNavItem("downloads", R.drawable.ic_download, "Downloads")

    companion object {
        /**
         * Built by hand, so a new destination is not included until it is added here.
         */
        val all = listOf(Home, Downloads)
    }
}
