/*
 * Keeps ElementLogoAtomLargeNoBlurShadowPreview in a stored composable lambda with no parameters.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

internal val lambda580317458: @Composable () -> Unit = {
    ElementLogoAtomLargeNoBlurShadowPreview()
}
