/*
 * Runs UnityAdManager under Robolectric and checks three things: which gated actions show an ad
 * dialog, how a rewarded ad with no fill ends, and where banners are placed. Each test gets a
 * SettingActivity from the scenario field. open() stores that activity before the test body runs,
 * and close() shuts it down afterwards. A call counts as having shown a dialog when ShadowDialog's
 * list of shown dialogs grows across that call.
 */
package com.obdabex.savist

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.compose.setContent
import com.obdabex.savist.unity.UnityAdManager
import com.unity3d.services.banners.BannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * This is launched in the field initializer, and JUnit builds a new instance for each test, so
     * every test gets its own activity before open() runs.
     */
    private val scenario = ActivityScenario.launch(SettingActivity::class.java)
    private lateinit var activity: SettingActivity

    @Before
    fun open() = scenario.onActivity { activity = it }.let {}

    @After
    fun close() = scenario.close()

    @Test
    fun everyThirdGatedActionShowsTheAdDialogAndEveryActionGoesOn() {
        // Makes six calls and keeps one Boolean per call that says whether that call raised a new
        // dialog.
        val shown = (1..6).map {
            val before = ShadowDialog.getShownDialogs().size
            var done = false
            UnityAdManager.triggerInterstitial(activity) { done = true }
            // Advances the main looper until the callback runs, so every call must reach its
            // action whether or not it showed an ad.
            idleUntil { done }
            ShadowDialog.getShownDialogs().size > before
        }
        assertEquals(2, shown.count { it })
        // The two dialogs must be three calls apart. For example, calls at indices 2 and 5 give 2
        // + 3 = 5.
        assertEquals(shown.indexOf(true) + 3, shown.lastIndexOf(true))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(views(dialog.window!!.decorView).any { it is TextView && it.text == "Loading Ad..." })
        // The loading dialog must already be dismissed by the time the gated action has run.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun rewardedAdWithNoFillLetsTheActionGoOn() {
        var rewarded = false
        var dismissed = false
        UnityAdManager.showRewardedWithLoading(activity, onRewardEarned = { rewarded = true }, onDismissed = { dismissed = true })
        // Taken right after the call and before any idling, so this is the dialog this call
        // opened.
        val dialog = ShadowDialog.getLatestDialog()
        idleUntil { dismissed }
        // With no fill, onDismissed must still run, while onRewardEarned must not run and the
        // dialog must be closed.
        assertFalse(rewarded || dialog.isShowing)
    }

    @Test
    fun bannersArePlaced() {
        val container = RelativeLayout(activity)
        UnityAdManager.loadBanner(activity, container)
        // loadBanner must put the BannerView as the first child of the container it is given.
        assertTrue(container.getChildAt(0) is BannerView)
        activity.setContent { UnityAdManager.UnityBannerCompose("bottomBanner") }
        // Lets composition finish, so any view the composable adds is attached before the view
        // tree is walked.
        compose.waitForIdle()
        assertTrue(views(activity.window.decorView).any { it is BannerView })
    }
}
