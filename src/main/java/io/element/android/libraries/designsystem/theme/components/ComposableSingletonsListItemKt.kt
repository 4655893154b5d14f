/*
 * Keeps three fixed text lambdas as single shared instances, so every use reuses one object rather
 * than building a new lambda each time.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.text.style.TextOverflow

@StabilityInferred(parameters = 0)
object ComposableSingletonsListItemKt {
  /**
   * Short label with no overflow or line limit set, so it uses Text's defaults.
   */
  internal val lambda_574627162: @Composable () -> Unit = {
    Text(
          text = "List item",
    )
  }
  /**
   * Same long text as the lambda below, but it sets no maxLines or overflow.
   */
  internal val lambda_1730664432: @Composable () -> Unit = {
    Text(
          text = "Supporting line text lorem ipsum dolor sit amet, consectetur.",
        )
  }
  // Single line, cut off with an ellipsis.
  internal val lambda_940238476: @Composable () -> Unit = {
    Text(
          text = "Supporting line text lorem ipsum dolor sit amet, consectetur.",
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
        )
  }
}
