/*
 * Loads the image at the given URL with Glide into a fixed 280 dp square with 20 dp rounded
 * corners.
 */
package com.obdabex.savist.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun CoverImage(
    url: String
) {
    // Crop fills the whole square and cuts off any overflow, so non-square covers lose their
    // edges.
    GlideImage(
        model = url,
        contentDescription = "Audio Cover",
        modifier = Modifier
            .size(280.dp)
            .clip(RoundedCornerShape(20.dp)),
        contentScale = ContentScale.Crop
    )
}
