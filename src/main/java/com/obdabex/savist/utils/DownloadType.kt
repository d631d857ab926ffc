/*
 * generateRandomFileName gives mp3 for AUDIO and mp4 for both video kinds.
 */
package com.obdabex.savist.utils

enum class DownloadType {
    VIDEO,
    HD_VIDEO,
    AUDIO
}
