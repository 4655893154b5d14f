/*
 * Holds four stored composable lambdas with no parameters. Each calls ContentToPreview with the
 * Medium or Large size, and the second argument is either defaulted or set to false.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

// The second argument is left at its default value here.
internal val lambda302552498: @Composable () -> Unit = {
    ContentToPreview(ElementLogoAtomSize.Medium)
}

internal val lambda568971210: @Composable () -> Unit = {
    ContentToPreview(ElementLogoAtomSize.Large)
}

/**
 * Same size as the first lambda, but passes false explicitly instead of relying on the default.
 */
internal val lambda659749082: @Composable () -> Unit = {
    ContentToPreview(ElementLogoAtomSize.Medium, false)
}

internal val lambda2037763826: @Composable () -> Unit = {
    ContentToPreview(ElementLogoAtomSize.Large, false)
}
