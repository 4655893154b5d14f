/*
 * Keeps one shared composable lambda that draws ListItemSingleLineLeadingCheckboxPreview, so every
 * use refers to the same object.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object ComposableSingletonsListItemSingleLineLeadingCheckboxPreviewListitemsListitem1lineLeadingCheckboxKt {
  @Suppress(names = "NonComposableLambdaInLambdaGroup")
  internal val lambda_184774196: @Composable () -> Unit = @Composable {
    ListItemSingleLineLeadingCheckboxPreview()
  }
}
