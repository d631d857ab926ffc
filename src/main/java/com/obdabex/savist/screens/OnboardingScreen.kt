/*
 * Shows a three-page swipeable introduction and records that it was finished before handing
 * control back to the caller. The pager state drives everything below the pager: the indicator
 * dots, which buttons appear and how the button row is arranged all read its current page. Button
 * clicks move the pager through coroutines launched in a scope tied to this composition. Get
 * Started writes the completed flag through OnboardingPrefs and only then calls onGetStarted.
 */
package com.obdabex.savist.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import com.obdabex.savist.OnboardingPage
import com.obdabex.savist.R
import com.obdabex.savist.components.GradientButton
import com.obdabex.savist.utils.OnboardingPrefs
import kotlinx.coroutines.launch

/**
 * The default onGetStarted does nothing, so a caller that omits it gets the flag saved but no
 * navigation away from this screen.
 */
@Composable
fun OnboardingScreen(
    onGetStarted: () -> Unit = {}
) {
    // The context is read here during composition because CompositionLocals cannot be read from
    // inside the click lambda; the Get Started coroutine uses this captured value.
    val context = LocalContext.current
    val isDarkTheme = isSystemInDarkTheme()
    // The colour follows the system dark setting rather than MaterialTheme, and it shows because
    // the Surface below is given a transparent colour.
    val backgroundColor = if (isDarkTheme) Color(0xFF1E1E1E) else Color(0xFFF5F5F5)

    // The list is not remembered, so it is rebuilt on each recomposition. Its size sets the pager
    // count, and its lastIndex, 2 here, decides which buttons appear.
    val onboardingPages = listOf(
        OnboardingPage(
            title = "Welcome to Savist!",
            description = "Save videos & audio easily.",
            imageRes = R.drawable.onboarding_1
        ),
        OnboardingPage(
            title = "Organize Effortlessly",
            description = "Manage your media in one secure place.",
            imageRes = R.drawable.onboarding_2
        ),
        OnboardingPage(
            title = "Play Instantly",
            description = "Built-in media player for quick previews.",
            imageRes = R.drawable.onboarding_3
        )
    )

    // The pager starts on page 0 and keeps its page across recompositions; every page-dependent
    // value below recomputes when it changes.
    val pagerState = rememberPagerState()
    // This scope is needed because animateScrollToPage suspends and onClick handlers cannot.
    val scope = rememberCoroutineScope()

    Surface(modifier = Modifier
        .fillMaxSize()
        .background(backgroundColor), color = Color.Transparent) {
        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(20.dp))

            // weight(1f) gives the pager all the height left after the spacers, indicator and
            // button row.
            HorizontalPager(
                count = onboardingPages.size,
                state = pagerState,
                modifier = Modifier.weight(1f)
            ) { page ->
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = onboardingPages[page].imageRes),
                        contentDescription = null,
                        modifier = Modifier
                            .height(220.dp)
                            .fillMaxWidth()
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    Text(
                        text = onboardingPages[page].title,
                        style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
                        modifier = Modifier.padding(vertical = 8.dp),
                        color = MaterialTheme.colorScheme.onBackground
                    )
                    Text(
                        text = onboardingPages[page].description,
                        style = MaterialTheme.typography.bodyLarge,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = Color.Gray
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier.padding(8.dp),
                activeColor = MaterialTheme.colorScheme.primary,
                inactiveColor = Color.LightGray
            )

            Spacer(modifier = Modifier.height(16.dp))

            // While currentPage is below lastIndex (pages 0 and 1), the row spreads its children
            // apart; on page 2 it centres the single Get Started button.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateContentSize(),
                horizontalArrangement = if (pagerState.currentPage < onboardingPages.lastIndex)
                    Arrangement.SpaceBetween else Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // With three pages this is true only on page 1. Page 0 has nothing before it, and
                // on page 2 the button is hidden, leaving only Get Started.
                AnimatedVisibility(visible = pagerState.currentPage > 0 && pagerState.currentPage < onboardingPages.lastIndex) {
                    GradientButton(
                        text = "Previous",
                        cornerRadius = 12.dp,
                        onClick = {
                            scope.launch {
                                // The visibility condition keeps currentPage at 1 or more here, so
                                // the target page is never negative.
                                pagerState.animateScrollToPage(pagerState.currentPage - 1)
                            }
                        }
                    )
                }

                // This is the same test the row arrangement uses, so Next and the spread layout
                // appear together, as do Get Started and the centred layout.
                if (pagerState.currentPage < onboardingPages.lastIndex) {
                    GradientButton(
                        text = "Next",
                        cornerRadius = 12.dp,
                        onClick = {
                            scope.launch {
                                // The button exists only while currentPage is below lastIndex, so
                                // the target is at most page 2.
                                pagerState.animateScrollToPage(pagerState.currentPage + 1)
                            }
                        }
                    )
                } else {
                    // The button takes 70 percent of the row width and is centred by the row's
                    // Center arrangement.
                    GradientButton(
                        text = "Get Started",
                        modifier = Modifier
                            .fillMaxWidth(0.7f)
                            .animateContentSize(),
                        cornerRadius = 12.dp,
                        onClick = {
                            // Persist completion before leaving onboarding
                            scope.launch {
                                // Both calls run in one coroutine, so if setCompleted throws,
                                // onGetStarted is never reached.
                                OnboardingPrefs.setCompleted(context, true)
                                onGetStarted()
                            }
                        }
                    )
                }
            }

            // This spacer keeps the buttons 24 dp above the padded bottom edge.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
