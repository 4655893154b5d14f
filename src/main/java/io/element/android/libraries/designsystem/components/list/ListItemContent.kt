/*
 * Side content for a list row that draws itself. ListItem calls View inside its leading slot, and
 * the icon is drawn with no content description.
 */
package io.element.android.libraries.designsystem.components.list

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.theme.components.IconSource
import io.element.android.libraries.designsystem.theme.components.Icon as DsIcon

/** What a list row shows at its side. */
sealed interface ListItemContent {
    data class Icon(val iconSource: IconSource) : ListItemContent

    @Composable
    fun View() = when (this) {
        is Icon -> when (iconSource) {
            is IconSource.Vector -> DsIcon(imageVector = iconSource.vector, contentDescription = null)
        }
    }
}
