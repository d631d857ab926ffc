/*
 * Shows the saved video and audio entries from the local database as a list, loading them once on
 * a background thread when the page first composes. A long press selects one entry, which pins an
 * action bar above the list for sharing or deleting it. Back press or the bar's close button
 * clears the selection. Each tap first passes through the interstitial ad call, then either
 * toggles the selection or opens the player.
 */
package com.obdabex.savist.pages

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.obdabex.savist.PlayerActivity
import com.obdabex.savist.components.EmptyHistoryPlaceholder
import com.obdabex.savist.components.HistoryItemCard
import com.obdabex.savist.components.SelectionActionBar
import com.obdabex.savist.db.AppDatabase
import com.obdabex.savist.db.VideoEntity
import com.obdabex.savist.unity.UnityAdManager
import com.obdabex.savist.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun DownloadPage(
    modifier: Modifier = Modifier,
    activity: Activity
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts empty, so the placeholder shows until the database load assigns the real list.
    var items by remember { mutableStateOf<List<VideoEntity>>(emptyList()) }

    // Main state for selection
    var selectedItem by remember { mutableStateOf<VideoEntity?>(null) }
    // Recomputed on each recomposition; because selection is one nullable entity, at most one row
    // is selected at a time.
    val isSelectionMode = selectedItem != null

    // Fetch data
    LaunchedEffect(Unit) {
        // The load runs in the remembered scope rather than the effect's own, so it is not
        // cancelled when the effect is.
        scope.launch {
            val dao = AppDatabase.getDatabase(context).videoDao()
            // The query runs on the IO dispatcher; the assignment happens back on the scope's
            // dispatcher and triggers recomposition.
            items = withContext(Dispatchers.IO) { dao.getAllVideos() }
        }
    }

    // Clear selection on Back Press
    BackHandler(enabled = isSelectionMode) {
        // The handler is enabled only while a row is selected, so otherwise back press goes to the
        // default handling.
        selectedItem = null
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Pinned action bar
        selectedItem?.let { item ->
            SelectionActionBar(
                onShare = {
                    AppUtils.shareFile(
                        context,
                        Uri.parse(item.fileUri),
                        if (item.isAudio) "audio/*" else "video/*"
                    )
                },
                onDelete = {
                    AppUtils.deleteFileByUri(context, Uri.parse(item.fileUri))
                    scope.launch {
                        // The file has already been deleted by URI before this coroutine removes
                        // the database row.
                        val dao = AppDatabase.getDatabase(context).videoDao()
                        withContext(Dispatchers.IO) { dao.deleteVideo(item) }
                        // Filtering by id drops the row from memory without reloading, e.g. ids
                        // [1, 2, 3] minus 2 leave [1, 3].
                        items = items.filter { it.id != item.id }
                        selectedItem = null
                    }
                },
                onClose = { selectedItem = null }
            )
        }

        // List content
        if (items.isEmpty()) {
            // Also shown when the last entry is deleted.
            EmptyHistoryPlaceholder()
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Keying by id keeps each row's identity across deletions; Compose throws if two
                // entries share an id.
                itemsIndexed(
                    items = items,
                    key = { _, item -> item.id }
                ) { _, item ->
                    val isSelected = selectedItem == item
                    HistoryItemCard(
                        item = item,
                        isSelected = isSelected,
                        onLongClick = { selectedItem = item },
                        onClick = {
                            UnityAdManager.triggerInterstitial(activity) {
                                // isSelectionMode and isSelected are the values captured when this
                                // row was composed, not re-read when the ad callback runs.
                                if (isSelectionMode) {
                                    // If in selection mode, clicking toggles selection
                                    selectedItem = if (isSelected) null else item
                                } else {
                                    // Normal behavior: Play video
                                    val intent = Intent(context, PlayerActivity::class.java)
                                    // The player receives the entry's URI, cover, title and audio
                                    // flag as intent extras under these string keys.
                                    intent.putExtra("uri", item.fileUri)
                                    intent.putExtra("coverUrl", item.cover)
                                    intent.putExtra("title", item.title)
                                    intent.putExtra("isAudio", item.isAudio)
                                    context.startActivity(intent)
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
