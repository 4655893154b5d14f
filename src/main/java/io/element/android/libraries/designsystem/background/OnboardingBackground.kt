package io.element.android.libraries.designsystem.background

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import io.element.android.compound.theme.ElementTheme

/** The backdrop of the onboarding screens: the canvas fading into the brand's subtle colour. */
@Composable
fun OnboardingBackground(modifier: Modifier = Modifier) {
    val colors = ElementTheme.colors
    Box(modifier.fillMaxSize().background(Brush.verticalGradient(listOf(colors.bgCanvasDefault, colors.bgSubtleSecondary))))
}
