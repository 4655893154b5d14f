/*
 * Stores a composable lambda whose only action is calling ElementLogoAtomLargePreview.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

internal val lambdaNeg86601122: @Composable () -> Unit = {
    ElementLogoAtomLargePreview()
}
