/*
 * Immutable value holding one onboarding page's text and image resource.
 */
package com.obdabex.savist

data class OnboardingPage(
    val title: String,
    val description: String,
    val imageRes: Int
)
