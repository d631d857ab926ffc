/*
 * Runs the home screen, which takes a video link that is typed, pasted or shared into the app
 * through AppUtils.sharedUrl, checks it, and asks VideoViewModel to fetch the video's details.
 * When VideoViewModel's uiState reports success, the response is stored and a download sheet
 * opens. Picking a download type there starts DownloadViewModel.downloadFile, and a progress
 * dialog shows while it runs. A finished download is saved as a VideoEntity through RoomViewModel.
 * Both the help sheet and a manual fetch run only inside the callback given to the interstitial
 * trigger.
 */
package com.obdabex.savist.pages

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obdabex.savist.api.VideoResponse
import com.obdabex.savist.components.DownloadBottomSheet
import com.obdabex.savist.components.DownloadButton
import com.obdabex.savist.components.HelpCard
import com.obdabex.savist.components.HowToDownloadSheet
import com.obdabex.savist.components.LoadingButton
import com.obdabex.savist.components.ProgressDialog
import com.obdabex.savist.components.UrlInputWithPaste
import com.obdabex.savist.db.VideoEntity
import com.obdabex.savist.unity.UnityAdManager
import com.obdabex.savist.utils.AppUtils
import com.obdabex.savist.utils.DownloadType
import com.obdabex.savist.utils.UiState
import com.obdabex.savist.viewmodel.DownloadViewModel
import com.obdabex.savist.viewmodel.RoomViewModel
import com.obdabex.savist.viewmodel.VideoViewModel
import kotlinx.coroutines.launch

/**
 * The activity is passed both to the interstitial trigger and to DownloadBottomSheet. The model
 * defaults to viewModel(), while RoomViewModel is obtained through hiltViewModel().
 */
@Composable
fun HomePage(modifier: Modifier = Modifier, model: VideoViewModel = viewModel(), activity: Activity) {

    val context = LocalContext.current
    val isDarkTheme = isSystemInDarkTheme()
    val focusManager = LocalFocusManager.current

    // These colors follow the system theme, so all four are picked again whenever the theme
    // changes and the screen recomposes.
    val backgroundColor = if (isDarkTheme) Color(0xFF1E1E1E) else Color(0xFFF5F5F5)
    val cardColor = if (isDarkTheme) Color(0xFF2C2C2C) else Color.White
    val sheetBackgroundColor = if (isDarkTheme) Color(0xFF1A1A1A) else Color.White
    val sheetContentColor = if (isDarkTheme) Color(0xFFEEEEEE) else Color.Black

    // These flags are held with remember, not rememberSaveable, so they last across recompositions
    // but are lost when the activity is recreated.
    var url by remember { mutableStateOf("") }
    // This flag makes sure a shared link is handled at most once per composition, even if
    // sharedUrl changes later.
    var initialUrlSet by remember { mutableStateOf(false) }
    val uiState by model.uiState.collectAsState()
    // While true, LoadingButton replaces DownloadButton. It is set just before each fetchVideo
    // call and cleared in both the Success and Error branches below.
    var downloadLoading by remember { mutableStateOf(false) }
    var showSheet by remember { mutableStateOf(false) }
    val gradient = Brush.horizontalGradient(
        colors = listOf(Color(0xFF216EF3), Color(0xFFE040FB))
    )
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    val roomViewModel: RoomViewModel = hiltViewModel()

    // This is read from a global on every recomposition. Only the download sheet's dismiss handler
    // clears it.
    val sharedUrl = AppUtils.sharedUrl
    var showHelpSheet by remember { mutableStateOf(false) }
    val helpSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This holds the last successful response. The download sheet and its callbacks read it with
    // !!, so it must stay non-null while the sheet is shown.
    var videoResponse by remember { mutableStateOf<VideoResponse?>(null) }
    val downloadViewModel: DownloadViewModel = viewModel()
    val progress by downloadViewModel.progress.collectAsState()
    val isDownloading by downloadViewModel.isDownloading.collectAsState()

    if (isDownloading) {
        // The onDismiss handler is empty, so tapping outside does not close the dialog; only
        // onCancel stops the download.
        ProgressDialog(
            progress = progress,
            onDismiss = { },
            onCancel = { downloadViewModel.cancelDownload() }
        )
    }

    // This effect reruns whenever sharedUrl changes. A shared link that fails the URL check still
    // sets initialUrlSet, so it is never retried and the text field stays empty.
    LaunchedEffect(sharedUrl) {
        if (!initialUrlSet && !sharedUrl.isNullOrBlank()) {
            initialUrlSet = true
            if (AppUtils.isValidTikTokUrl(sharedUrl)) {
                url = sharedUrl!!
                downloadLoading = true
                model.fetchVideo(sharedUrl)
            }
        }
    }

    // This effect reruns on each new uiState. Every handled branch ends with model.resetUiState(),
    // and any other state falls into the empty else branch.
    LaunchedEffect(uiState) {
        val state = uiState
        when (state) {
            is UiState.Success -> {
                // The response is stored before showSheet is set, because the sheet below only
                // appears when both are present.
                videoResponse = state.data
                showSheet = true
                downloadLoading = false
                model.resetUiState()
            }

            is UiState.Error -> {
                // The error text is shown in a short toast, and the download button becomes usable
                // again.
                Toast.makeText(
                    context,
                    "Error: ${state.message}",
                    Toast.LENGTH_SHORT
                ).show()
                downloadLoading = false
                model.resetUiState()
            }

            else -> {}
        }
    }

    // When showSheet turns false while the sheet is still visible, this effect animates the sheet
    // closed.
    LaunchedEffect(showSheet) {
        if (!showSheet && sheetState.isVisible) {
            coroutineScope.launch {
                sheetState.hide()
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(16.dp)
            .verticalScroll(rememberScrollState())
    ) {
        // The help sheet opens only from inside the interstitial callback, so it waits for that
        // callback to fire.
        HelpCard(onClick = {
            UnityAdManager.triggerInterstitial(activity) {
                coroutineScope.launch {
                    showHelpSheet = true
                }
            }
        })

        Spacer(modifier = Modifier.height(16.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = cardColor),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                // Tapping paste replaces the whole field with the clipboard text returned by
                // AppUtils.getClipboardText.
                UrlInputWithPaste(
                    url = url,
                    onUrlChange = { url = it },
                    onPasteClick = { url = AppUtils.getClipboardText(context) },
                    buttonColor = gradient
                )
                Spacer(modifier = Modifier.height(16.dp))
                if (downloadLoading) {
                    // The empty onClick means taps do nothing while a fetch is pending.
                    LoadingButton(onClick = {})
                } else {
                    DownloadButton(
                        onClick = {
                            if (AppUtils.isValidTikTokUrl(url)) {
                                UnityAdManager.triggerInterstitial(activity) {
                                    focusManager.clearFocus()
                                    downloadLoading = true
                                    model.fetchVideo(url)
                                }
                            } else {
                                Toast.makeText(context, "Invalid TikTok URL", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        },
                        buttonColor = gradient
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
    }

    // Swiping the sheet away and the sheet's own close callback both clear showHelpSheet.
    if (showHelpSheet) {
        ModalBottomSheet(
            onDismissRequest = { showHelpSheet = false },
            sheetState = helpSheetState,
            containerColor = sheetBackgroundColor,
            contentColor = sheetContentColor
        ) {
            HowToDownloadSheet() {
                showHelpSheet = false
            }
        }
    }

    // The sheet needs both the flag and a response.
    if (showSheet && videoResponse != null) {
        DownloadBottomSheet(
            data = videoResponse!!,
            sheetState = sheetState,
            onDismiss = {
                coroutineScope.launch {
                    // The hide animation finishes before the flags are cleared. Clearing
                    // AppUtils.sharedUrl leaves the global no longer holding the link that was
                    // just handled.
                    sheetState.hide()
                    showSheet = false
                    videoResponse = null
                    if (!AppUtils.sharedUrl.isNullOrEmpty()) {
                        AppUtils.sharedUrl = null
                    }
                }
            },
            activity=activity,
            onShowDialog = { type ->
                val downloadUrl = when (type) {
                    DownloadType.VIDEO -> videoResponse!!.data.play
                    DownloadType.HD_VIDEO -> videoResponse!!.data.hdplay
                    DownloadType.AUDIO -> videoResponse!!.data.music
                }
                val uniqueId = videoResponse!!.data.author?.unique_id ?: "unknown"
                downloadViewModel.downloadFile(
                    context,
                    downloadUrl,
                    AppUtils.generateRandomFileName(
                        uniqueId,
                        type
                    ),
                    type,
                    onComplete = { uri ->
                        AppUtils.showToast(context, "Download complete")
                        roomViewModel.insertVideo(
                            VideoEntity(
                                title = videoResponse!!.data.title.ifBlank { "No Title Available" },
                                fileUri = uri.toString(),
                                url = when (type) {
                                    DownloadType.VIDEO -> videoResponse!!.data.play
                                    DownloadType.HD_VIDEO -> videoResponse!!.data.hdplay
                                    DownloadType.AUDIO -> videoResponse!!.data.music
                                },
                                cover = videoResponse!!.data.cover,
                                author = videoResponse!!.data.author?.nickname ?: "Unknown",
                                music = videoResponse!!.data.music_info.title,
                                duration = videoResponse!!.data.duration.toLong(),
                                size = videoResponse!!.data.size.toLong(),
                                likeCount = videoResponse!!.data.digg_count.toLong(),
                                shareCount = videoResponse!!.data.share_count.toLong(),
                                commentCount = videoResponse!!.data.comment_count.toLong(),
                                viewCount = videoResponse!!.data.play_count.toLong(),
                                authorImage = videoResponse!!.data.author?.avatar ?: "",
                                authorNickname = videoResponse!!.data.author?.nickname ?: "",
                                authorUniqueId = videoResponse!!.data.author?.unique_id ?: "",
                                isAudio = type == DownloadType.AUDIO,
                                downloadDate = System.currentTimeMillis()
                            )
                        )
                    },
                    onError = { error -> AppUtils.showToast(context, error) }
                )
            }
        )
    }
}
