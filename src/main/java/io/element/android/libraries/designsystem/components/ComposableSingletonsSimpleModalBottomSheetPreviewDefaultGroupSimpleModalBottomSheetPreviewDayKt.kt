package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

/**
 * Holds one composable lambda, kept in a singleton object, that renders
 * SimpleModalBottomSheetPreview for reuse across compositions.
 */
object `ComposableSingletons$SimpleModalBottomSheetPreviewDefaultGroupSimpleModalBottomSheetPreviewDayKt` {
    internal val `lambda$1784350377`: @Composable () -> Unit = {
        SimpleModalBottomSheetPreview()
    }
}
