/*
 * Supplies a composable label for the "no parent space" option. It also provides a day/night
 * preview that shows SelectParentSpaceBottomSheet with two sample spaces, one with an alias and
 * one without, and no selection.
 */
package io.element.android.features.createroom.impl.configureroom

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import io.element.android.features.createroom.impl.R
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import io.element.android.libraries.previewutils.room.aSpaceRoom
import kotlinx.collections.immutable.persistentListOf

/**
 * Returns a lambda so callers can pass it as a composable slot. The string is resolved only when
 * the lambda runs inside composition.
 */
fun noSpaceOptionLabel(): @Composable () -> Unit {
    return { Text(text = stringResource(R.string.screen_create_room_space_selection_no_space_option), maxLines = 1)
    }
}

@PreviewsDayNight
@Composable
internal fun selectParentSpaceBottomSheetPreview() = ElementPreview {
    Column {
        // The selection callback is a remembered no-op, so picking a space in the preview changes
        // nothing.
        SelectParentSpaceBottomSheet(
            spaces = persistentListOf<SpaceRoom>(
                aSpaceRoom(roomAlias = RoomAlias("#a-room-alias:example.org")),
                aSpaceRoom()
            ),
            selectedSpace = null,
            onSpaceSelected = remember { {} }
        )
    }
}
