/*
 * Covers one saved item end to end on the Downloads tab. The item is written both to the
 * MediaStore and as a Room row, then listed, tapped to play, long-pressed to share, and finally
 * deleted. After each gesture the test checks the intent queued on the application shadow, or the
 * file and the database rows.
 */
package com.obdabex.savist

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import com.obdabex.savist.db.AppDatabase
import com.obdabex.savist.host.MediaStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun savedItemIsListedPlayedSharedAndDeleted() {
        val media = MediaStoreStandIn.install()
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "saved.mp4")
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        }
        // Inserts a Downloads row and writes 1 KiB into it, so a real file backs the uri and
        // media.file(uri) can find it later.
        val uri = app.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)!!
        app.contentResolver.openOutputStream(uri)!!.use { it.write(ByteArray(1024)) }
        // nanoTime keeps the title unique, so text matches cannot hit rows left in the shared
        // database by other tests.
        val title = "Saved video ${System.nanoTime()}"
        val dao = AppDatabase.getDatabase(app).videoDao()
        runBlocking {
            // Empties the table first, so this item is the only one listed.
            dao.getAllVideos().forEach { dao.deleteVideo(it) }
            dao.insertVideo(savedItem(title, uri.toString(), isAudio = false))
        }
        // Launched after the rows are seeded, so the first load of the list already contains the
        // item.
        ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Downloads").performClick()
        compose.waitForText(title)
        // Waits one more second of clock after the title appears, advancing in small looper steps,
        // so the list settles before the first tap.
        val settled = SystemClock.uptimeMillis() + 1_000
        compose.settleUntil { SystemClock.uptimeMillis() > settled }

        compose.onNodeWithText(title).performClick()
        // peek leaves the intent in the queue, so the next line can still take it.
        compose.settleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val play = shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play.component?.className)
        // A tap must hand PlayerActivity the stored uri under "uri" and the title under "title".
        assertEquals(uri.toString(), play.getStringExtra("uri"))
        assertEquals(title, play.getStringExtra("title"))

        compose.onNodeWithText(title).performTouchInput { longClick() }
        // A long press enters selection mode, and the top bar shows the count of selected items.
        compose.onNodeWithText("1 selected").assertIsDisplayed()
        compose.onNodeWithContentDescription("Share").performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The one-argument getParcelableExtra is deprecated on newer API levels but still returns
        // the wrapped intent.
        @Suppress("DEPRECATION")
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared intent inside the chooser must carry the item's own uri as EXTRA_STREAM.
        assertEquals(uri, shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        Espresso.pressBack()
        // Back leaves selection mode without deleting anything; the wait ends when the count label
        // is gone.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("1 selected").fetchSemanticsNodes().isEmpty() }

        // The backing file is looked up before the delete, so it can still be checked once the row
        // is removed.
        val file = media.file(uri)!!
        compose.onNodeWithText(title).performTouchInput { longClick() }
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText(title).fetchSemanticsNodes().isEmpty() }
        // Deleting must remove both the file on disk and the Room row with this title.
        assertFalse(file.exists())
        assertTrue(runBlocking { dao.getAllVideos() }.none { it.title == title })
    }
}
