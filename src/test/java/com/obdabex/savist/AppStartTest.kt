package com.obdabex.savist

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.obdabex.savist.host.MediaStoreStandIn
import com.obdabex.savist.host.VideoInfoServer
import com.obdabex.savist.utils.AppUtils
import com.obdabex.savist.utils.OnboardingPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun nextStarted(): String? {
        var next: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity.also { next = it } != null }
        return next?.component?.className
    }

    @Test
    fun splashGoesToOnboardingFirstThenToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(OnBoardingActivity::class.java.name, nextStarted())
        assertTrue(splash.get().isFinishing)

        runBlocking { OnboardingPrefs.setCompleted(app, true) }
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    @Test
    fun onboardingPagesThenGetStartedOpensMainForGood() {
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java).setup()
        compose.onNodeWithText("Welcome to Savist!").assertIsDisplayed()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Organize Effortlessly").assertIsDisplayed()
        compose.onNodeWithText("Previous").performClick()
        compose.onNodeWithText("Welcome to Savist!").assertIsDisplayed()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Play Instantly").assertIsDisplayed()
        compose.onNodeWithText("Get Started").performClick()

        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(OnboardingPrefs.isCompleted(app))
        idleUntil { onboarding.get().isFinishing }
    }

    @Test
    fun sharedLinkOpensMainWhichFetchesIt() {
        MediaStoreStandIn.install()
        VideoInfoServer.start()
        val share = Intent(app, MainActivity::class.java).setAction(Intent.ACTION_SEND)
            .setType("text/plain").putExtra(Intent.EXTRA_TEXT, LINK)
        ActivityScenario.launch<MainActivity>(share)
        assertEquals(LINK, AppUtils.sharedUrl)
        compose.waitForText("Video $VIDEO_ID by @$AUTHOR")
        compose.onNodeWithText("Without Watermark").assertIsDisplayed()
    }

    @Test
    fun currentActivityIsTheResumedOne() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup()
        assertSame(settings.get(), CurrentActivityHolder.currentActivity)
        settings.pause()
        assertNull(CurrentActivityHolder.currentActivity)
    }
}
