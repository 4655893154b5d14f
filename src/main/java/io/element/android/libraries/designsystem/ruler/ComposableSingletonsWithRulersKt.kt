/*
 * Pairs a medium OutlinedButton whose click does nothing with a WithRulers call that uses 20 dp
 * horizontal and 15 dp vertical spacing.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.ButtonSize

internal val withRulersButtonContent: @Composable () -> Unit = {
    OutlinedButton(text = "A Button with rulers on it!", onClick = {}, size = ButtonSize.Medium)
}

/**
 * Passes the stored button lambda as content rather than an inline one.
 */
internal val withRulersContent: @Composable () -> Unit = {
    WithRulers(
        horizontalSpace = 20.dp,
        verticalSpace = 15.dp,
        content = withRulersButtonContent
    )
}
