/*
 * Circular and linear progress indicators in the accent colour. The linear one uses the
 * determinate Material overload when given progress and the indeterminate one when not.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import io.element.android.compound.theme.ElementTheme

/**
 * The stroke width defaults to Material's. Button passes 2 dp and its own content colour.
 */
@Composable
fun CircularProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = ElementTheme.colors.iconAccentPrimary,
    strokeWidth: Dp = ProgressIndicatorDefaults.CircularStrokeWidth,
) = androidx.compose.material3.CircularProgressIndicator(modifier = modifier, color = color, strokeWidth = strokeWidth)

/** Determinate when [progress] is given, indeterminate otherwise. */
@Composable
fun LinearProgressIndicator(
    modifier: Modifier = Modifier,
    progress: (() -> Float)? = null,
    color: Color = ElementTheme.colors.iconAccentPrimary,
    trackColor: Color = ElementTheme.colors.bgSubtlePrimary,
) {
    // progress is a lambda read at draw time, so a changing value redraws the bar without
    // recomposing. Values run from 0 to 1; for example, 0.25f fills a quarter of the track.
    if (progress != null) {
        androidx.compose.material3.LinearProgressIndicator(progress = progress, modifier = modifier, color = color, trackColor = trackColor)
    } else {
        // With no progress given, the bar animates without end.
        androidx.compose.material3.LinearProgressIndicator(modifier = modifier, color = color, trackColor = trackColor)
    }
}
