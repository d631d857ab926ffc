package com.obdabex.savist.api

/**
 * The video's author as the service reports it
 */
data class Author(
    val unique_id: String,
    val nickname: String,
    val avatar: String
)
