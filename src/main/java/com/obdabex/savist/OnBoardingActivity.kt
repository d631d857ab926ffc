package com.obdabex.savist

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.obdabex.savist.screens.OnboardingScreen
import com.obdabex.savist.ui.theme.SavistTheme

class OnBoardingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SavistTheme {
                // Starting MainActivity and then finishing removes onboarding from the back stack,
                // so Back does not return to it.
                OnboardingScreen(onGetStarted = {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                })
            }
        }
    }
}
