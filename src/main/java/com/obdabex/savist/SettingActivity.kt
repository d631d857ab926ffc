/*
 * Shows the themed settings screen drawn edge to edge. The screen's back callback finishes the
 * activity, which removes it from the back stack.
 */
package com.obdabex.savist

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.obdabex.savist.screens.SettingsScreen
import com.obdabex.savist.ui.theme.SavistTheme

class SettingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            SavistTheme {
                SettingsScreen(onBack = { finish() })
            }
        }
    }
}
