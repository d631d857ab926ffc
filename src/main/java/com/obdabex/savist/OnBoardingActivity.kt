/*
 * Shows the themed onboarding screen, and also a design preview of it. The Get Started callback is
 * the only way out of this activity that the code sets up.
 */
package com.obdabex.savist

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.obdabex.savist.screens.OnboardingScreen
import com.obdabex.savist.ui.theme.SavistTheme

class OnBoardingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SavistTheme {
                // Starts the main activity, then finishes this one so pressing Back there does not
                // lead back to onboarding.
                OnboardingScreen(onGetStarted = {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                })
            }
        }
    }
}

/**
 * Preview uses the default onGetStarted, so tapping Get Started in the preview does nothing here.
 */
@Composable
@Preview(showBackground = true, showSystemUi = true,)
private fun PreviewOnboardingScreen() {
    OnboardingScreen()
}
