package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

/**
 * Holds one composable lambda, kept in a singleton object, that renders
 * SimpleModalBottomSheetPreview for reuse across compositions.
 */
object `ComposableSingletons$SimpleModalBottomSheetPreviewDefaultGroupSimpleModalBottomSheetPreviewNight1Kt` {
    internal val `lambda$1197554087`: @Composable () -> Unit = {
        SimpleModalBottomSheetPreview()
    }
}
