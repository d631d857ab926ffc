/*
 * Hosts the main Compose UI: the text of a plain-text share goes into AppUtils.sharedUrl, then
 * MainScreen is composed in SavistTheme with this activity passed in.
 */
package com.obdabex.savist

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.obdabex.savist.screens.MainScreen
import com.obdabex.savist.ui.theme.SavistTheme
import com.obdabex.savist.utils.AppUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A link shared from another app is handed to HomePage, which fetches it by itself.
        if (intent?.action == Intent.ACTION_SEND && intent.type == "text/plain") {
            // Set before setContent so the first composition already sees it; a share that carries
            // no text stores null.
            AppUtils.sharedUrl = intent.getStringExtra(Intent.EXTRA_TEXT)
        }
        setContent {
            SavistTheme {
                MainScreen(activity = this)
            }
        }
    }
}
