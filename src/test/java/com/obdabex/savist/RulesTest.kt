/*
 * Checks the app's rules without the UI: link validation, count formatting, file naming, the
 * outcomes of VideoViewModel fetches, DownloadViewModel errors and successes, and RoomViewModel
 * following the database. Asynchronous results are awaited with idleUntil, which advances the main
 * looper together with real time.
 */
package com.obdabex.savist

import android.net.Uri
import android.os.Build
import android.os.Environment
import com.obdabex.savist.db.AppDatabase
import com.obdabex.savist.host.MediaStoreStandIn
import com.obdabex.savist.host.VideoInfoServer
import com.obdabex.savist.repository.RoomRepository
import com.obdabex.savist.utils.AppUtils
import com.obdabex.savist.utils.DownloadType
import com.obdabex.savist.utils.UiState
import com.obdabex.savist.viewmodel.DownloadViewModel
import com.obdabex.savist.viewmodel.RoomViewModel
import com.obdabex.savist.viewmodel.VideoViewModel
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun linksCountsAndFileNames() {
        // Short vm. links are accepted as well as full video links. Other hosts, a host that only
        // begins with tiktok.com, and the empty string are all rejected.
        assertTrue(AppUtils.isValidTikTokUrl(LINK))
        assertTrue(AppUtils.isValidTikTokUrl("https://vm.tiktok.com/ZMabc123/"))
        assertFalse(AppUtils.isValidTikTokUrl("https://example.com/@a/video/1"))
        assertFalse(AppUtils.isValidTikTokUrl("https://www.tiktok.com.evil.example/@a/video/1"))
        assertFalse(AppUtils.isValidTikTokUrl(""))

        assertEquals("999", AppUtils.formatCount(999))
        // Values of 1,000 and up get one decimal and a suffix: 1234 becomes 1.2K and 1,500,000
        // becomes 1.5M, while 999 stays as is.
        assertEquals("1.2K", AppUtils.formatCount(1234))
        assertEquals("1.5M", AppUtils.formatCount(1_500_000))

        val video = AppUtils.generateRandomFileName("fan", DownloadType.VIDEO)
        assertTrue(video.contains("fan") && video.endsWith(".mp4"))
        assertTrue(AppUtils.generateRandomFileName("fan", DownloadType.HD_VIDEO).endsWith(".mp4"))
        assertTrue(AppUtils.generateRandomFileName("fan", DownloadType.AUDIO).endsWith(".mp3"))
        // Two names made from the same input must differ.
        assertNotEquals(video, AppUtils.generateRandomFileName("fan", DownloadType.VIDEO))
    }

    /**
     * The model is reused between calls, so this relies on fetchVideo clearing the previous
     * Success or Error before it returns; otherwise the old result would be read.
     */
    private fun VideoViewModel.fetched(link: String): UiState {
        fetchVideo(link)
        idleUntil { uiState.value is UiState.Success || uiState.value is UiState.Error }
        return uiState.value
    }

    @Test
    fun fetchEndsInSuccessHttpErrorOrFailedCall() {
        VideoInfoServer.start()
        val model = VideoViewModel()
        // The Success value wraps the response body, whose data field holds the video.
        val data = (model.fetched(LINK) as UiState.Success).data.data
        assertEquals(VIDEO_ID, data.id)
        assertEquals(AUTHOR, data.author?.unique_id)

        // A photo link ends in Error carrying the server's reason phrase.
        assertEquals(UiState.Error("Bad Request"), model.fetched("https://www.tiktok.com/@a/photo/1"))

        // With the server stopped the call itself fails. The server is restarted in finally so it
        // stays up even if an assertion fails.
        VideoInfoServer.stop()
        try {
            val failed = model.fetched(LINK) as UiState.Error
            assertTrue(failed.message.isNotBlank())
        } finally {
            VideoInfoServer.start()
        }
    }

    /**
     * Collects progress from every download in the test, so the range check at the end covers all
     * of them.
     */
    private val progressSeen = CopyOnWriteArrayList<Float>()

    /**
     * Returns (uri, null) on success or (null, message) on failure. Collecting on Unconfined
     * records each emitted value at once, and cancel, when asked for, comes right after the start.
     * Every outcome must leave isDownloading false.
     */
    private fun download(url: String, cancel: Boolean = false): Pair<Uri?, String?> {
        val model = DownloadViewModel()
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { model.progress.collect { progressSeen += it } }
        var result: Pair<Uri?, String?>? = null
        model.downloadFile(app, url, "f.mp4", DownloadType.VIDEO, { result = it to null }, { result = null to it })
        if (cancel) model.cancelDownload()
        idleUntil { result != null }
        watch.cancel()
        assertFalse(model.isDownloading.value)
        return result!!
    }

    @Test
    fun downloadErrorsEndInTheirMessages() {
        val media = MediaStoreStandIn.install()
        val base = VideoInfoServer.start()
        assertEquals("HTTP error 404", download("${base}nowhere").second)

        // A tiny image is rejected as corrupt and must leave no row in the Downloads collection.
        assertEquals("Downloaded file is too small or possibly corrupt", download("${base}img/cover/1.png").second)
        assertEquals(0, app.contentResolver.query(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, null, null, null)!!.count)

        assertEquals("Download cancelled", download("${base}media/hdplay/$VIDEO_ID.mp4", cancel = true).second)

        val saved = download("${base}media/play/$VIDEO_ID.mp4").first!!
        assertTrue(media.file(saved)!!.length() > 100 * 1024)

        // This server sends response length 0, so the body is chunked with no Content-Length. The
        // 200 KiB download must still save, and progress must stay within 0 to 100.
        val loopback = InetAddress.getLoopbackAddress()
        val unsized = HttpServer.create(InetSocketAddress(loopback, 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write(ByteArray(200 * 1024)) } }
            start()
        }
        assertTrue(download("http://${loopback.hostAddress}:${unsized.address.port}/").first != null)
        unsized.stop(0)
        assertTrue(progressSeen.all { it in 0f..100f })

        // SDK_INT is forced to API 28. A rejected download there must leave no f.mp4 in the public
        // Downloads folder, and the real value is restored in finally.
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        try {
            assertEquals("Downloaded file is too small or possibly corrupt", download("${base}img/cover/1.png").second)
            val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            assertFalse(File(downloads, "f.mp4").exists())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun roomViewModelFollowsInsertAndDelete() {
        // Built on the real DAO, so the videos state must reflect the insert and the delete as
        // they happen.
        val model = RoomViewModel(RoomRepository(AppDatabase.getDatabase(app).videoDao()))
        val title = "Row ${System.nanoTime()}"
        model.insertVideo(savedItem(title, fileUri = "", isAudio = true))
        idleUntil { model.videos.value.any { it.title == title } }
        model.deleteVideo(model.videos.value.first { it.title == title })
        idleUntil { model.videos.value.none { it.title == title } }
    }
}
