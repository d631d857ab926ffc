/*
 * Drives MainActivity's home screen against VideoInfoServer and MediaStoreStandIn, which are
 * installed fresh before each launch. The tests cover pasting and fetching a link, the error
 * toasts, saving each download kind, the help sheet, tab switching and the settings pages. Toasts
 * are tracked through ShadowToast's running count and latest text, and started activities are
 * taken from the application shadow's queue.
 */
package com.obdabex.savist

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.obdabex.savist.api.RetrofitInstance
import com.obdabex.savist.db.AppDatabase
import com.obdabex.savist.host.MediaStoreStandIn
import com.obdabex.savist.host.VideoInfoServer
import com.obdabex.savist.utils.AppUtils
import kotlinx.coroutines.runBlocking
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Kept so that saved uris can be mapped back to their files.
     */
    private lateinit var media: MediaStoreStandIn

    @Before
    fun launch() {
        media = MediaStoreStandIn.install()
        VideoInfoServer.start()
        ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * onNode requires exactly one match, so the screen must have a single node that accepts
     * set-text for the link field.
     */
    private fun fetch(link: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(link)
        compose.onNodeWithText("Download").performClick()
    }

    /**
     * ShadowToast's count adds up over the whole test, so callers pass the total expected so far,
     * not a count for each step.
     */
    private fun waitForToasts(count: Int) = compose.settleUntil { ShadowToast.shownToastCount() >= count }

    @Test
    fun pastedLinkIsFetchedIntoTheSheet() {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard is filled first, so Paste has a link to put into the field.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", LINK))
        compose.onNodeWithText("Paste").performClick()
        compose.onNodeWithText("Download").performClick()

        compose.waitForText("Video $VIDEO_ID by @$AUTHOR")
        // Calls the API directly to get the same counts the sheet shows, so the expected text
        // follows whatever the server returns.
        val data = runBlocking { RetrofitInstance.api.getVideoData(LINK) }.body()!!.data
        compose.onNodeWithText(AUTHOR).assertIsDisplayed()
        compose.onNodeWithText("Savist.fan").assertIsDisplayed()
        compose.onNodeWithText(AppUtils.formatCount(data.play_count)).assertIsDisplayed()
        compose.onNodeWithText(AppUtils.formatCount(data.digg_count)).assertIsDisplayed()
        compose.onNodeWithText(AppUtils.formatCount(data.share_count)).assertIsDisplayed()
    }

    @Test
    fun invalidLinkAndServiceErrorAreToasted() {
        fetch("https://example.com/video/1")
        // The host check rejects the link before any request, so the toast is read at once without
        // waiting.
        assertEquals("Invalid TikTok URL", ShadowToast.getTextOfLatestToast())
        // This link passes the check but the server answers 400, so the toast comes asynchronously
        // and the test waits for the second toast overall.
        fetch("https://www.tiktok.com/@someone/photo/1")
        waitForToasts(2)
        assertEquals("Error: Bad Request", ShadowToast.getTextOfLatestToast())
        // After both errors, the Download button must be shown again.
        compose.onNodeWithText("Download").assertIsDisplayed()
    }

    @Test
    fun eachDownloadIsSavedAndRecorded() {
        fetch(LINK)
        compose.waitForText("Without Watermark")
        val dao = AppDatabase.getDatabase(app).videoDao()
        val before = runBlocking { dao.getAllVideos() }.size
        // Each button is paired with the file extension its download must produce.
        listOf("Without Watermark" to "mp4", "Without Watermark HD" to "mp4", "Download MP3" to "mp3")
            .forEachIndexed { index, (button, extension) ->
                compose.onNodeWithText(button).performClick()
                // The i-th click (from 0) is followed by toast number i + 1, so the three clicks
                // wait for 1, 2 and 3 toasts.
                waitForToasts(index + 1)
                assertEquals("Download complete", ShadowToast.getTextOfLatestToast())
                // One row is added per download; for example, the third download waits for before
                // + 3 rows.
                compose.settleUntil { runBlocking { dao.getAllVideos() }.size == before + index + 1 }
                // Uses first() as the newest row, so this relies on getAllVideos listing the
                // latest download first.
                val saved = runBlocking { dao.getAllVideos() }.first()
                val file = media.file(Uri.parse(saved.fileUri))!!
                // The saved file must have the right extension and be larger than 100 KiB.
                assertTrue(file.name.endsWith(".$extension") && file.length() > 100 * 1024)
                // The file must match the bytes served at the recorded url exactly.
                assertArrayEquals(URL(saved.url).readBytes(), file.readBytes())
                // Only the MP3 download is marked as audio.
                assertEquals(extension == "mp3", saved.isAudio)
                assertEquals(AUTHOR, saved.authorUniqueId)
            }
    }

    @Test
    fun helpSheetOpensAndCloses() {
        compose.onNodeWithText("How to download?").performClick()
        compose.onNodeWithText("How to Download").assertIsDisplayed()
        compose.onNodeWithText("Got it").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("How to Download").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun bottomBarSwitchesTabs() {
        val dao = AppDatabase.getDatabase(app).videoDao()
        // Clears the table so the Downloads tab shows its empty message.
        runBlocking { dao.getAllVideos().forEach { dao.deleteVideo(it) } }
        compose.onNodeWithText("Downloads").performClick()
        compose.waitForText("No downloads yet")
        // Tapping the tab that is already selected must leave it on the same screen.
        compose.onNodeWithText("Downloads").performClick()
        compose.onNodeWithText("No downloads yet").assertIsDisplayed()
        compose.onNodeWithText("Home").performClick()
        compose.waitForText("How to download?")
    }

    @Test
    fun settingsOpenFromTheTopBarAndOpenTheirPages() {
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.settleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // Only the start intent is checked here, which is why the settings screen is launched on
        // its own below.
        assertEquals(SettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        val settings = ActivityScenario.launch(SettingActivity::class.java)
        // Clicks an item and takes the intent it started from the queue.
        fun opened(item: String): Intent {
            compose.onNodeWithText(item).performClick()
            return shadowOf(app).nextStartedActivity
        }
        // These three items open the uris held in the matching string resources.
        assertEquals(Uri.parse(app.getString(R.string.privacy_policy)), opened("Privacy Policy").data)
        assertEquals(Uri.parse(app.getString(R.string.disclaimer)), opened("Disclaimer").data)
        assertEquals(Uri.parse(app.getString(R.string.about)), opened("About Us").data)
        assertTrue(opened("Contact Us").data.toString().startsWith("mailto:${app.getString(R.string.developer_email)}"))
        assertTrue(opened("Rate App").data.toString().endsWith("id=com.obdabex.savist"))
        assertEquals(Intent.ACTION_CHOOSER, opened("Share App").action)
        // With activity checking on, startActivity throws when no activity resolves. Nothing
        // handles mailto here, so Contact Us must fall back to a toast.
        shadowOf(app).checkActivities(true)
        compose.onNodeWithText("Contact Us").performClick()
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithContentDescription("Back").performClick()
        // The top bar's Back must finish the settings activity.
        settings.onActivity { assertTrue(it.isFinishing) }
    }
}
