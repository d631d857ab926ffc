/*
 * Streams an HTTP response into a file in the shared Downloads folder and reports progress and the
 * outcome through StateFlows and callbacks. downloadFile enqueues an OkHttp call. Its callback
 * runs on an OkHttp worker thread, opens the destination through createOutputStream, copies the
 * body in 8 KiB chunks, checks the file size and, on Android Q and later, clears the MediaStore
 * pending flag. Results reach the caller on the main thread through postSuccess and postError.
 * activeCall holds the latest call: cancelDownload cancels it, and postError ignores any call that
 * is no longer activeCall.
 */
package com.obdabex.savist.viewmodel

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import com.obdabex.savist.utils.AppUtils
import com.obdabex.savist.utils.DownloadType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.OkHttpClient

class DownloadViewModel : ViewModel() {

    /**
     * A percentage from 0 to 100, not a fraction; postSuccess sets it to 100.
     */
    private val _progress = MutableStateFlow(0f)
    private val _isDownloading = MutableStateFlow(false)

    val progress: StateFlow<Float> = _progress
    val isDownloading: StateFlow<Boolean> = _isDownloading

    /**
     * The newest call started by downloadFile, compared by identity so postError and the finally
     * block can tell whether a callback belongs to it.
     */
    private var activeCall: okhttp3.Call? = null

    /**
     * OkHttp applies read and write timeouts to each socket operation, not to the whole transfer,
     * so a long download that keeps receiving data is not cut off after 300 seconds.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(300, TimeUnit.SECONDS)
        .writeTimeout(300, TimeUnit.SECONDS)
        .build()

    /**
     * Returns at once. onComplete gets the entry's Uri and onError a message, both on the main
     * thread. Starting a second download replaces activeCall without cancelling the first one.
     */
    fun downloadFile(
        context: Context,
        url: String,
        fileName: String,
        type: DownloadType,
        onComplete: (Uri) -> Unit,
        onError: (String) -> Unit
    ) {
        _isDownloading.value = true
        _progress.value = 0f

        val request = okhttp3.Request.Builder()
            .url(url)
            .addHeader("Accept", "video/mp4")
            .build()

        val call = client.newCall(request)
        activeCall = call

        call.enqueue(object : okhttp3.Callback {

            override fun onFailure(call: okhttp3.Call, e: IOException) {
                // Cancelling before or during the connection arrives here as an IOException, and
                // isCanceled separates that case from a network failure.
                if (call.isCanceled()) {
                    postError(call, "Download cancelled", onError)
                    return
                }
                postError(call, "Download failed: ${e.localizedMessage}", onError)
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {

                if (!response.isSuccessful) {
                    // The body of a non-2xx response is never read, so it is closed here.
                    response.close()
                    postError(call, "HTTP error ${response.code}", onError)
                    return
                }

                val body = response.body
                val contentLength = body.contentLength()
                val source = body.source()
                val buffer = ByteArray(8 * 1024)

                // If the entry can't be created, the call ends before any byte is read and the
                // response is closed.
                val streamTriple = try {
                    createOutputStream(context, fileName, type)
                } catch (e: Exception) {
                    response.close()
                    postError(call, "Failed to create file: ${e.localizedMessage}", onError)
                    return
                } ?: run {
                    postError(call, "Output stream is null", onError)
                    return
                }

                val outputStream = streamTriple.first
                val uri = streamTriple.second
                val contentValues = streamTriple.third

                // Write the body and report progress
                try {
                    var total = 0L
                    outputStream.use { stream ->
                        while (true) {
                            val read = source.read(buffer)
                            // The source returns -1 at the end of the body.
                            if (read == -1) break

                            // Cancellation is checked once per 8 KiB chunk and removes the partial
                            // entry. Returning inside use still closes the stream and runs finally.
                            if (call.isCanceled()) {
                                AppUtils.deleteFileByUri(context, uri)
                                postError(call, "Download cancelled", onError)
                                return
                            }

                            stream.write(buffer, 0, read)
                            total += read

                            // Example: 4 MiB written of 8 MiB gives 50. The cap holds it at 100 if
                            // more bytes arrive than declared; with no declared length (-1) it
                            // stays where it is.
                            if (contentLength > 0) _progress.value =
                                (total * 100f / contentLength).coerceAtMost(100f)
                        }
                        stream.flush()
                    }

                    // The output stream is already closed by use here; the source is closed again
                    // in finally in case an exception skipped this line.
                    source.close()

                    // Reject files that are too small to be valid media
                    context.contentResolver
                        .openFileDescriptor(uri, "r")
                        ?.use { it.statSize }
                        ?.let { size ->
                            if (size < 100 * 1024) {
                                AppUtils.deleteFileByUri(context, uri)
                                postError(
                                    call,
                                    "Downloaded file is too small or possibly corrupt",
                                    onError
                                )
                                return
                            }
                        }

                    // Clear the pending flag so the entry becomes visible
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The ContentValues from the insert is cleared first, so the update only
                        // changes IS_PENDING and not the name or path.
                        contentValues.clear()
                        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
                        context.contentResolver.update(uri, contentValues, null, null)
                    }

                    // Unlike postError, postSuccess does not check activeCall.
                    postSuccess {
                        onComplete(uri)
                    }

                } catch (e: Exception) {
                    // Read or write failures, including an IOException raised by cancelling
                    // mid-read, remove the partial entry before the error is reported.
                    AppUtils.deleteFileByUri(context, uri)
                    postError(call, "Write error: ${e.localizedMessage}", onError)
                } finally {
                    // This is set on the worker thread, unless a newer download has taken over.
                    // postSuccess or postError sets it again later on the main thread.
                    if (call === activeCall) _isDownloading.value = false
                    try {
                        source.close()
                    } catch (_: Exception) {
                    }
                }
            }
        })
    }

    /**
     * The flows reset at once. The cancelled call stays activeCall, so its later postError still
     * delivers "Download cancelled" to onError.
     */
    fun cancelDownload() {
        activeCall?.cancel()
        _isDownloading.value = false
        _progress.value = 0f
    }

    // Returns Triple(outputStream, uri, contentValues)
    private fun createOutputStream(
        context: Context,
        fileName: String,
        type: DownloadType
    ): Triple<OutputStream, Uri, ContentValues> {

        val mimeType =
            if (type == DownloadType.AUDIO) "audio/mpeg"
            else "video/mp4"

        // IS_PENDING set to 1 keeps the entry hidden from other apps until downloadFile clears it
        // after a successful write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            val contentValues = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Video.Media.MIME_TYPE, mimeType)
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                put(MediaStore.Video.Media.IS_PENDING, 1)
            }

            // insert returns null when the resolver can't create the row; this becomes an
            // IOException that downloadFile reports as "Failed to create file".
            val uri =
                context.contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    contentValues
                ) ?: throw IOException("Failed to insert MediaStore entry")

            val outputStream =
                context.contentResolver.openOutputStream(uri)
                    ?: throw IOException("Failed to open output stream")

            return Triple(outputStream, uri, contentValues)

        } else {
            val downloadsDir =
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )

            // The result of mkdirs is ignored. If the folder is still missing, FileOutputStream
            // throws FileNotFoundException, which downloadFile reports as a file creation error.
            if (!downloadsDir.exists()) downloadsDir.mkdirs()

            val file = File(downloadsDir, fileName)
            val uri = Uri.fromFile(file)

            return Triple(FileOutputStream(file), uri, ContentValues())
        }
    }

    private fun postSuccess(callback: () -> Unit) {
        // Posting to the main looper runs the flow updates and the caller's callback on the UI
        // thread, after any value set in the worker's finally block.
        Handler(Looper.getMainLooper()).post {
            _isDownloading.value = false
            _progress.value = 100f
            callback()
        }
    }

    /**
     * A call that a newer download has replaced reports nothing, so it can't reset that download.
     */
    private fun postError(call: okhttp3.Call, message: String, callback: (String) -> Unit) {
        // This check runs on the main thread when the message is handled, so a download started in
        // the meantime is already activeCall and this older call's error is dropped.
        Handler(Looper.getMainLooper()).post {
            if (call !== activeCall) return@post
            _isDownloading.value = false
            _progress.value = 0f
            callback(message)
        }
    }
}
