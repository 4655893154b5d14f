/*
 * Draws a rounded banner with a title row, a description and controls that depend on the type. The
 * type decides both the close button in the header and the full-width action button at the bottom.
 * Actionable is the only type, so both of these always show.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ButtonSize
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text

sealed interface AnnouncementType {
    /** A banner with an action button and a close button. */
    data class Actionable(val title: String, val onSubmitClick: () -> Unit, val onCloseClick: () -> Unit) : AnnouncementType
}

@Composable
fun Announcement(
    title: String,
    description: String,
    type: AnnouncementType,
    modifier: Modifier = Modifier,
) {
    Surface(modifier = modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = ElementTheme.colors.bgSubtleSecondary) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets the title take and wrap within the width that the close button
                // leaves.
                Text(title, Modifier.weight(1f), ElementTheme.colors.textPrimary, ElementTheme.typography.fontBodyLgMedium)
                // This is an if, so a new type compiles without a change here and simply gets no
                // close button.
                if (type is AnnouncementType.Actionable) {
                    IconButton(onClick = type.onCloseClick) {
                        Icon(CompoundIcons.Close(), null)
                    }
                }
            }
            Text(description, color = ElementTheme.colors.textSecondary, style = ElementTheme.typography.fontBodyMdRegular)
            // A when on the sealed type must cover every subtype, so a new type fails the build
            // until it gets a branch here.
            when (type) {
                is AnnouncementType.Actionable -> Button(
                    text = type.title,
                    onClick = type.onSubmitClick,
                    modifier = Modifier.fillMaxWidth(),
                    size = ButtonSize.Medium,
                )
            }
        }
    }
}
