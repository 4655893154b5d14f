/*
 * Stores a composable lambda that simply calls ElementLogoAtomLargeNoBlurShadowPreview with no
 * arguments.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

internal val lambda880855902: @Composable () -> Unit = {
    ElementLogoAtomLargeNoBlurShadowPreview()
}
