/*
 * Plays media served by VideoInfoServer in PlayerActivity. Audio is driven through the on-screen
 * controls, and the position is read from the single slider's ProgressBarRangeInfo semantics.
 * Video is checked through its PlayerView reaching the ready state. All waits go through
 * idleUntil, because playback needs both the host clock and real time to move.
 */
package com.obdabex.savist

import android.content.Intent
import android.os.SystemClock
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import com.obdabex.savist.host.VideoInfoServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Launches PlayerActivity with the extras it reads: "uri", "title", "coverUrl" and "isAudio".
     */
    private fun player(url: String, isAudio: Boolean) = ActivityScenario.launch<PlayerActivity>(
        Intent(app, PlayerActivity::class.java).putExtra("uri", url).putExtra("title", "Original sound")
            .putExtra("coverUrl", "${VideoInfoServer.start()}img/cover/$VIDEO_ID.png").putExtra("isAudio", isAudio)
    )

    /**
     * single() requires exactly one node with range info; the result gives both the current value
     * and the range.
     */
    private fun seekBar() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        .fetchSemanticsNodes().single().config[SemanticsProperties.ProgressBarRangeInfo]

    @Test
    fun audioPlaysPausesAndSeeks() {
        player("${VideoInfoServer.start()}media/music/$VIDEO_ID.mp3", isAudio = true)
        compose.onNodeWithText("Original sound").assertExists()
        // A range end above 1 means the duration is known, so the later seeks have a real end to
        // reach.
        idleUntil { seekBar().range.endInclusive > 1f }

        compose.onNodeWithContentDescription("Next").performClick()
        // Next must seek to the end, which shows as the current value equal to the range end.
        idleUntil { seekBar().let { it.current == it.range.endInclusive } }
        compose.onNodeWithContentDescription("Previous").performClick()
        // Previous must return close to the start: the value must lie between 1 and 1000 in the
        // slider's units.
        idleUntil { seekBar().current in 1f..1_000f }

        compose.onNodeWithContentDescription("Play/Pause").performClick()
        // Waits one second after pausing so the position can settle before it is sampled.
        val paused = SystemClock.uptimeMillis() + 1_000
        idleUntil { SystemClock.uptimeMillis() >= paused }
        val at = seekBar().current
        val later = SystemClock.uptimeMillis() + 2_000
        idleUntil { SystemClock.uptimeMillis() >= later }
        // Two more seconds pass with no change, which shows playback is really paused.
        assertEquals(at, seekBar().current)
        // The pause must have happened before the end, or the unchanged value would prove nothing.
        assertTrue(at < seekBar().range.endInclusive)
    }

    @Test
    fun videoPlaysInPlayerView() {
        val scenario = player("${VideoInfoServer.start()}media/play/$VIDEO_ID.mp4", isAudio = false)
        var view: PlayerView? = null
        // Exactly one PlayerView must be present in the window.
        scenario.onActivity { view = views(it.window.decorView).filterIsInstance<PlayerView>().single() }
        idleUntil { view!!.player!!.playbackState == Player.STATE_READY }
        // Ready together with playWhenReady means the video starts on its own, without a tap.
        assertEquals(true, view!!.player!!.playWhenReady)
    }
}
