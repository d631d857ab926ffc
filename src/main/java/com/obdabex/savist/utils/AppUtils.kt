/*
 * Shared helpers for link checks, clipboard reads, file names, sharing, deleting saved files and
 * count labels; sharedUrl is the only state this object keeps.
 */
package com.obdabex.savist.utils

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import java.io.File
import java.util.Locale
import java.util.UUID

object AppUtils {
    /**
     * A link shared into the app; MainActivity sets it before its content, HomePage fetches it.
     */
    var sharedUrl: String? = null

    /**
     * Only http or https, the pattern's host or any subdomain of it, and a non-empty path without
     * spaces match; IGNORE_CASE lets upper-case schemes and hosts match too.
     */
    private val tikTokUrl = Regex("^https?://([a-z0-9-]+\\.)*tiktok\\.com/\\S+$", RegexOption.IGNORE_CASE)

    /**
     * The text is trimmed first, so a pasted link with a trailing newline still matches.
     */
    fun isValidTikTokUrl(url: String): Boolean = tikTokUrl.matches(url.trim())

    fun getClipboardText(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip ?: return ""
        // Only the first item is read, and coerceToText turns a non-text item into text; no clip,
        // or a clip with no items, gives an empty string.
        return if (clip.itemCount > 0) clip.getItemAt(0).coerceToText(context).toString() else ""
    }

    /**
     * Example: ("user", AUDIO) gives savist_user_1a2b3c4d.mp3.
     */
    fun generateRandomFileName(uniqueId: String, type: DownloadType): String {
        val extension = if (type == DownloadType.AUDIO) "mp3" else "mp4"
        // VIDEO and HD_VIDEO both get mp4, and the eight UUID characters make repeated saves for
        // one author differ.
        return "savist_${uniqueId}_${UUID.randomUUID().toString().take(8)}.$extension"
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun shareFile(context: Context, uri: Uri, mimeType: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Share via"))
    }

    /**
     * Removes a saved file: a MediaStore entry for content URIs, the file itself for file URIs.
     */
    fun deleteFileByUri(context: Context, uri: Uri): Boolean =
        if (uri.scheme == "file") {
            uri.path?.let { File(it).delete() } ?: false
        } else {
            context.contentResolver.delete(uri, null, null) > 0
        }

    /**
     * 999 stays 999, 1234 gives 1.2K, 1500000 gives 1.5M.
     */
    fun formatCount(count: Int): String = when {
        // The larger unit is checked first and shown with one rounded decimal, so 999999 gives
        // 1000.0K, not 1.0M.
        count >= 1_000_000 -> String.format(Locale.US, "%.1fM", count / 1_000_000.0)
        count >= 1_000 -> String.format(Locale.US, "%.1fK", count / 1_000.0)
        else -> count.toString()
    }
}
