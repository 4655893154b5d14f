package io.element.android.features.home.impl.signature

/**
 * Data class representing a single onboarding page.
 */
data class OnboardingPage(
    val title: String,
    val body: String,
    val iconRes: Int? = null,
)
