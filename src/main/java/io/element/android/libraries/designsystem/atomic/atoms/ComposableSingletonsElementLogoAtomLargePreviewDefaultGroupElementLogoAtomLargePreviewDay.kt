/*
 * Wraps a call to ElementLogoAtomLargePreview in a stored composable lambda with no parameters.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

internal val lambdaNeg1904577006: @Composable () -> Unit = {
    ElementLogoAtomLargePreview()
}
