/*
 * Keeps one shared composable lambda that draws ListItemPrimaryActionWithIconPreview, so every use
 * refers to the same object.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object ComposableSingletonsListItemPrimaryActionWithIconPreviewListitemsListitemPrimaryactionIconKt {
  @Suppress(names = "NonComposableLambdaInLambdaGroup")
  internal val lambda_1631836450: @Composable () -> Unit = @Composable {
    ListItemPrimaryActionWithIconPreview()
  }
}
