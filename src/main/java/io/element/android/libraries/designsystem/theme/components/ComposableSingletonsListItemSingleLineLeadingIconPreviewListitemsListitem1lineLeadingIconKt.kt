/*
 * Keeps one shared composable lambda that draws ListItemSingleLineLeadingIconPreview, so every use
 * refers to the same object.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object ComposableSingletonsListItemSingleLineLeadingIconPreviewListitemsListitem1lineLeadingIconKt {
  @Suppress(names = "NonComposableLambdaInLambdaGroup")
  internal val lambda_2007761676: @Composable () -> Unit = @Composable {
    ListItemSingleLineLeadingIconPreview()
  }
}
