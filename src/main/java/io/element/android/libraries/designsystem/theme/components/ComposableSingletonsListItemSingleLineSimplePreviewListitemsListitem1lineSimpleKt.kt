/*
 * Keeps one shared composable lambda that draws ListItemSingleLineSimplePreview, so every use
 * refers to the same object.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object ComposableSingletonsListItemSingleLineSimplePreviewListitemsListitem1lineSimpleKt {
  @Suppress(names = "NonComposableLambdaInLambdaGroup")
  internal val lambda_1009788088: @Composable () -> Unit = @Composable {
    ListItemSingleLineSimplePreview()
  }
}
