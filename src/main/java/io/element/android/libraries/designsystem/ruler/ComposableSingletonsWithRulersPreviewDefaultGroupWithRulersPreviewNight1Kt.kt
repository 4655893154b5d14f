/*
 * Stores a composable lambda that calls WithRulersPreview, the same body as
 * withRulersPreviewDayContent.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

internal val withRulersPreviewNightContent: @Composable () -> Unit = {
    WithRulersPreview()
}
