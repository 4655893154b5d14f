/*
 * Supplies Compose preview tooling with sample in-progress onboarding states, built directly
 * rather than by driving OnboardingController, so a preview shows a fixed page index over a fixed
 * page list. Each page carries a title, a body and a drawable resource id from the design system
 * resources. The class is open, so a subclass can override the states it supplies.
 */
package io.element.android.features.home.impl.signature

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import io.element.android.libraries.designsystem.R

/**
 * Preview state provider for [OnboardingState.InProgress].
 * Provides two sample states: first page (i=0) and last page (i=3).
 */
open class OnboardingStateProvider : PreviewParameterProvider<OnboardingState.InProgress> {
    /**
     * Being a getter, each access builds new states and lists. Both states hold the same four
     * pages, so index 3 equals pages.lastIndex, and OnboardingController.next() from there would
     * produce Finished rather than another page.
     */
    override val values: Sequence<OnboardingState.InProgress>
        get() = sequenceOf(
            OnboardingState.InProgress(
                pageIndex = 0,
                pages = listOf(
                    OnboardingPage("One app for everything", "Chat, wallet, mail, shorts, and local services — all inside your citadel.", R.drawable.ic_wing_shorts),
                    OnboardingPage("Your data, sovereign servers", "Tashabook keeps your conversations and identity on infrastructure you can trust.", R.drawable.ic_seal_verified),
                    OnboardingPage("Pick your city", "Choose your home hub to get local updates first. Mock options: Riyadh, Jeddah, AlUla.", R.drawable.ic_wing_esim),
                    OnboardingPage("Stay in the loop", "Allow notifications so Tashabook can tell you when something important happens.", R.drawable.ic_notification),
                ),
            ),
            OnboardingState.InProgress(
                pageIndex = 3,
                pages = listOf(
                    OnboardingPage("One app for everything", "Chat, wallet, mail, shorts, and local services — all inside your citadel.", R.drawable.ic_wing_shorts),
                    OnboardingPage("Your data, sovereign servers", "Tashabook keeps your conversations and identity on infrastructure you can trust.", R.drawable.ic_seal_verified),
                    OnboardingPage("Pick your city", "Choose your home hub to get local updates first. Mock options: Riyadh, Jeddah, AlUla.", R.drawable.ic_wing_esim),
                    OnboardingPage("Stay in the loop", "Allow notifications so Tashabook can tell you when something important happens.", R.drawable.ic_notification),
                ),
            ),
        )
}
