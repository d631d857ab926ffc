package com.obdabex.savist

import android.content.Intent
import android.os.SystemClock
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToLog
import androidx.compose.ui.test.onRoot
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

    private fun player(url: String, isAudio: Boolean) = ActivityScenario.launch<PlayerActivity>(
        Intent(app, PlayerActivity::class.java).putExtra("uri", url).putExtra("title", "Original sound")
            .putExtra("coverUrl", "${VideoInfoServer.start()}img/cover/$VIDEO_ID.png").putExtra("isAudio", isAudio)
    )

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun audioPlaysPausesAndSeeks() {
        val base = VideoInfoServer.start()
        player("${base}media/music/$VIDEO_ID.mp3", isAudio = true)
        val end = "0:0${VideoInfoServer.seconds(VIDEO_ID)}"
        compose.onNodeWithText("Original sound").assertExists()
        try { idleUntil { shows(end) && shows("0:01") } } finally { compose.onRoot(useUnmergedTree = true).printToLog("DBG") }

        compose.onNodeWithContentDescription("Play/Pause").performClick()
        val later = SystemClock.uptimeMillis() + 2_000
        idleUntil { SystemClock.uptimeMillis() >= later }
        assertTrue(shows("0:01") && !shows("0:03"))
        compose.onNodeWithContentDescription("Play/Pause").performClick()
        idleUntil { shows("0:03") }
        compose.onNodeWithContentDescription("Next").performClick()
        idleUntil { compose.onAllNodesWithText(end).fetchSemanticsNodes().size == 2 }
        compose.onNodeWithContentDescription("Previous").performClick()
        idleUntil { shows("0:00") }
    }

    @Test
    fun videoPlaysInPlayerView() {
        val scenario = player("${VideoInfoServer.start()}media/play/$VIDEO_ID.mp4", isAudio = false)
        var view: PlayerView? = null
        scenario.onActivity { view = views(it.window.decorView).filterIsInstance<PlayerView>().single() }
        idleUntil { view!!.player!!.playbackState == Player.STATE_READY }
        assertEquals(true, view!!.player!!.playWhenReady)
    }
}
