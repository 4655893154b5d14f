/*
 * Keeps one shared composable lambda that draws ListItemSingleLineLeadingSwitchPreview, so every
 * use refers to the same object.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object ComposableSingletonsListItemSingleLineLeadingSwitchPreviewListitemsListitem1lineLeadingSwitchKt {
  @Suppress(names = "NonComposableLambdaInLambdaGroup")
  internal val lambda_2126151544: @Composable () -> Unit = @Composable {
    ListItemSingleLineLeadingSwitchPreview()
  }
}
