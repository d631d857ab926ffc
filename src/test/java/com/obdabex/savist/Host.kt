package com.obdabex.savist

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.obdabex.savist.db.VideoEntity
import java.time.Duration
import org.robolectric.Shadows.shadowOf

const val AUTHOR = "savist.fan"
const val VIDEO_ID = "7100000000000000001"
const val LINK = "https://www.tiktok.com/@$AUTHOR/video/$VIDEO_ID"

val app: MyApp get() = ApplicationProvider.getApplicationContext()

/** Moves the host's clock and real time together, as ExoPlayer and delayed tasks need. */
fun idleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(2)
    }
}

fun ComposeTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** The view and all views below it. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/** idleUntil that lets Compose recompose between checks. */
fun ComposeTestRule.settleUntil(condition: () -> Boolean): Unit = idleUntil { waitForIdle(); condition() }

/** A saved item as the app records one, with the fields the tests read. */
fun savedItem(title: String, fileUri: String, isAudio: Boolean) = VideoEntity(
    title = title, fileUri = fileUri, url = "", cover = "", author = "", music = "", duration = 0, size = 0,
    likeCount = 0, shareCount = 0, commentCount = 0, viewCount = 0, authorImage = "", authorNickname = "",
    authorUniqueId = "a", isAudio = isAudio, downloadDate = System.currentTimeMillis()
)
