/*
 * Both public composables share one private pill and differ only in their leading slot: a spinner
 * for Loading and an error icon tinted critical for Failure. The pill sets the slot and the text
 * in a row on a subtle surface.
 */
package io.element.android.libraries.designsystem.components.async

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text

/** A small pill that tells an action in progress or its failure. */
object AsyncIndicator {
    @Composable
    fun Loading(text: String, modifier: Modifier = Modifier) = Pill(text, modifier) {
        // A 16dp ring with a 2dp stroke keeps the spinner the same size as the 16dp error icon.
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
    }

    @Composable
    fun Failure(text: String, modifier: Modifier = Modifier) = Pill(text, modifier) {
        Icon(CompoundIcons.Error(), null, Modifier.size(16.dp), tint = ElementTheme.colors.iconCriticalPrimary)
    }

    @Composable
    private fun Pill(text: String, modifier: Modifier, leading: @Composable () -> Unit) {
        // RoundedCornerShape(50) means 50 percent, so both ends are half-circles at any width.
        Surface(modifier = modifier, shape = RoundedCornerShape(50), color = ElementTheme.colors.bgSubtleSecondary) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The slot sits before the text, 8dp apart.
                leading()
                Text(text = text, style = ElementTheme.typography.fontBodyMdMedium, color = ElementTheme.colors.textPrimary)
            }
        }
    }
}
