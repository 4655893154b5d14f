/*
 * Keeps composable lambdas as single shared objects, so each use reuses the same instance: one
 * draws the onboarding background and two draw nothing.
 */
package io.element.android.features.login.impl.screens.classic.loginwithclassic

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.background.OnboardingBackground

internal object ComposableSingletonsLoginWithClassicViewKt {
    internal val onboardingBackground: @Composable (() -> Unit) = @Composable {
        OnboardingBackground()
    }

    internal val lambda2: @Composable (() -> Unit) = @Composable {}
    internal val lambda3: @Composable (() -> Unit) = @Composable {}
}
