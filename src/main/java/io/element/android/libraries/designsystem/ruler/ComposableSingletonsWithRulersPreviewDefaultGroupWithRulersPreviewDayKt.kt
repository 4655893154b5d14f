/*
 * Stores a composable lambda that only calls WithRulersPreview with no arguments.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

internal val withRulersPreviewDayContent: @Composable () -> Unit = {
    WithRulersPreview()
}
