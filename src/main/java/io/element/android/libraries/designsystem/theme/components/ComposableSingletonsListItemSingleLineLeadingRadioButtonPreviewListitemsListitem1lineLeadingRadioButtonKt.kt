/*
 * Keeps one shared composable lambda that draws ListItemSingleLineLeadingRadioButtonPreview, so
 * every use refers to the same object.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object ComposableSingletonsListItemSingleLineLeadingRadioButtonPreviewListitemsListitem1lineLeadingRadioButtonKt {
  @Suppress(names = "NonComposableLambdaInLambdaGroup")
  internal val lambda_145118328: @Composable () -> Unit = @Composable {
    ListItemSingleLineLeadingRadioButtonPreview()
  }
}
