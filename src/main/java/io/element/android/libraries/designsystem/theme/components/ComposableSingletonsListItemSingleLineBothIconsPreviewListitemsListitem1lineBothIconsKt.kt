/*
 * Keeps one shared composable lambda that draws ListItemSingleLineBothIconsPreview, so every use
 * refers to the same object.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object ComposableSingletonsListItemSingleLineBothIconsPreviewListitemsListitem1lineBothIconsKt {
  @Suppress(names = "NonComposableLambdaInLambdaGroup")
  internal val lambda_1064140300: @Composable () -> Unit = @Composable {
    ListItemSingleLineBothIconsPreview()
  }
}
