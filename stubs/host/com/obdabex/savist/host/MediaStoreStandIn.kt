// Stand-in for the phone's MediaStore (the `media` authority), which the host can't give here:
// Robolectric's own fake rejects a video in Downloads, which a phone accepts. It keeps its rows in
// memory with a file behind each, enough for what the app does with its downloads.
package com.obdabex.savist.host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import java.io.File
import java.io.FileNotFoundException
import org.robolectric.Robolectric

class MediaStoreStandIn : ContentProvider() {
    private val rows = linkedMapOf<Long, ContentValues>()
    private var nextId = 1L

    override fun onCreate() = true

    private fun id(uri: Uri) = uri.lastPathSegment?.toLongOrNull()

    private fun file(id: Long, row: ContentValues) =
        File(context!!.filesDir, "media/$id-${row.getAsString(MediaColumns.DISPLAY_NAME)}")

    /** The file behind a row's URI. */
    fun file(uri: Uri): File? = id(uri)?.let { id -> rows[id]?.let { file(id, it) } }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = nextId++
        rows[id] = ContentValues(values)
        val itemUri = ContentUris.withAppendedId(uri, id)
        file(itemUri)!!.apply { parentFile!!.mkdirs(); createNewFile() }
        return itemUri
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri) ?: throw FileNotFoundException("$uri"), ParcelFileDescriptor.parseMode(mode))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val row = id(uri)?.let { rows[it] } ?: return 0
        values?.let { row.putAll(it) }
        return 1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val file = file(uri) ?: return 0
        file.delete()
        rows.remove(id(uri))
        return 1
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val columns = arrayOf(MediaColumns._ID, MediaColumns.DISPLAY_NAME, MediaColumns.MIME_TYPE, MediaColumns.RELATIVE_PATH, MediaColumns.IS_PENDING, MediaColumns.SIZE)
        val cursor = MatrixCursor(columns)
        rows.filterKeys { id(uri) == null || it == id(uri) }.forEach { (id, row) ->
            val size = file(id, row).length()
            cursor.addRow(arrayOf(id, row.get(columns[1]), row.get(columns[2]), row.get(columns[3]), row.get(columns[4]), size))
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = id(uri)?.let { rows[it]?.getAsString(MediaColumns.MIME_TYPE) }

    companion object {
        /** Puts the stand-in in place of the host's `media` provider. */
        fun install(): MediaStoreStandIn = Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
    }
}
