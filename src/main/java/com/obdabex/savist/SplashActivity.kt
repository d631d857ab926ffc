package com.obdabex.savist

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.obdabex.savist.utils.OnboardingPrefs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The launcher: shows the splash, then opens onboarding until it is completed, else the main
 * screen, and leaves the back stack.
 */
class SplashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = ComposableSingletonsSplashActivity.splashScreen)
        lifecycleScope.launch {
            delay(SPLASH_MILLIS)
            val next = if (OnboardingPrefs.isCompleted(this@SplashActivity)) {
                MainActivity::class.java
            } else {
                OnBoardingActivity::class.java
            }
            startActivity(Intent(this@SplashActivity, next))
            finish()
        }
    }

    private companion object {
        const val SPLASH_MILLIS = 1500L
    }
}
