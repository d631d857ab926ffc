/*
 * Follows the app's entry paths. The splash screen routes to onboarding or to main depending on
 * OnboardingPrefs. The onboarding pages lead to main, a text share opens MainActivity, and
 * CurrentActivityHolder tracks the resumed activity. Activity starts are read from the application
 * shadow's queue of started intents, so no target activity is actually launched.
 */
package com.obdabex.savist

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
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

    /**
     * Polls the queue with idleUntil, so starts posted after a delay are still caught.
     * nextStartedActivity removes the intent it returns, so each call takes one start. It returns
     * the component's class name and fails through idleUntil's timeout if nothing starts.
     */
    private fun nextStarted(): String? {
        var next: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity.also { next = it } != null }
        return next?.component?.className
    }

    @Test
    fun splashGoesToOnboardingFirstThenToMain() {
        // setup() runs create, start and resume. With no completed flag stored, the splash must
        // start onboarding and finish itself.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(OnBoardingActivity::class.java.name, nextStarted())
        assertTrue(splash.get().isFinishing)
        // Destroys the first splash before the flag changes, so only the second splash can produce
        // the next start.
        splash.pause().stop().destroy()

        // Written before the second splash is built, so that splash reads the flag as completed.
        runBlocking { OnboardingPrefs.setCompleted(app, true) }
        val later = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, nextStarted())
        later.pause().stop().destroy()
    }

    @Test
    fun onboardingPagesThenGetStartedOpensMainForGood() {
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java).setup()
        compose.onNodeWithText("Welcome to Savist!").assertIsDisplayed()
        // Goes Next to page two, then Previous back to page one, so both directions are checked
        // before the two Next clicks reach the last page.
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Organize Effortlessly").assertIsDisplayed()
        compose.onNodeWithText("Previous").performClick()
        compose.onNodeWithText("Welcome to Savist!").assertIsDisplayed()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Play Instantly").assertIsDisplayed()
        // Get Started is only clicked on the third page, "Play Instantly".
        compose.onNodeWithText("Get Started").performClick()

        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(OnboardingPrefs.isCompleted(app))
        // The finish can come after the start of main, so this waits for it instead of asserting
        // at once.
        idleUntil { onboarding.get().isFinishing }
        onboarding.pause().stop().destroy()
    }

    @Test
    fun sharedLinkOpensMainWhichFetchesIt() {
        // Both are set up before the launch, because the shared link is fetched while MainActivity
        // starts.
        MediaStoreStandIn.install()
        VideoInfoServer.start()
        val share = Intent(app, MainActivity::class.java).setAction(Intent.ACTION_SEND)
            .setType("text/plain").putExtra(Intent.EXTRA_TEXT, LINK)
        ActivityScenario.launch<MainActivity>(share).use {
            // The EXTRA_TEXT of the ACTION_SEND intent must already be in AppUtils.sharedUrl when
            // launch returns.
            assertEquals(LINK, AppUtils.sharedUrl)
            compose.waitForText("Video $VIDEO_ID by @$AUTHOR")
            compose.onNodeWithText("Without Watermark").assertIsDisplayed()
            Espresso.pressBack()
            // Going back must clear sharedUrl. settleUntil lets Compose recompose between the
            // checks.
            compose.settleUntil { AppUtils.sharedUrl == null }
        }
    }

    @Test
    fun currentActivityIsTheResumedOne() {
        ActivityScenario.launch(SettingActivity::class.java).use { settings ->
            settings.onActivity { assertSame(it, CurrentActivityHolder.currentActivity) }
            // Dropping to STARTED pauses the activity, and the holder must be null once it is no
            // longer resumed.
            settings.moveToState(Lifecycle.State.STARTED)
            assertNull(CurrentActivityHolder.currentActivity)
        }
    }
}
