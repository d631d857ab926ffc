package com.obdabex.savist

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.obdabex.savist.screens.OnboardingScreen

/**
 * Preview uses the default onFinish, so tapping finish in the preview does nothing here.
 */
@Composable
@Preview(showBackground = true, showSystemUi = true,)
private fun PrevOn() {
    OnboardingScreen()
}
