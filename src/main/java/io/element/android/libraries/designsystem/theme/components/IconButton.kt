/*
 * A Material icon button whose content takes the primary icon colour, switching to the disabled
 * icon colour when enabled is false. The colour reaches the content through the content colour.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.compound.theme.ElementTheme

@Composable
fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) = androidx.compose.material3.IconButton(
    onClick = onClick,
    modifier = modifier,
    enabled = enabled,
    colors = IconButtonDefaults.iconButtonColors(
        contentColor = ElementTheme.colors.iconPrimary,
        disabledContentColor = ElementTheme.colors.iconDisabled,
    ),
    content = content,
)
