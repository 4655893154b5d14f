/*
 * List rows on a transparent background, with theme colours for the headline, the supporting text
 * and the leading icon. The file also holds a divider in the disabled border colour.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.list.ListItemContent

/**
 * The row is made clickable only when onClick is given, so rows without it get no ripple and no
 * click semantics. A leading ListItemContent is drawn through its own View, and a null one leaves
 * the slot empty.
 */
@Composable
fun ListItem(
    headlineContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    supportingContent: @Composable (() -> Unit)? = null,
    leadingContent: ListItemContent? = null,
    trailingContent: @Composable (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) = androidx.compose.material3.ListItem(
    headlineContent = headlineContent,
    modifier = if (onClick != null) modifier.clickable(onClick = onClick) else modifier,
    supportingContent = supportingContent,
    leadingContent = leadingContent?.let { { it.View() } },
    trailingContent = trailingContent,
    colors = ListItemDefaults.colors(
        containerColor = Color.Transparent,
        headlineColor = ElementTheme.colors.textPrimary,
        supportingColor = ElementTheme.colors.textSecondary,
        leadingIconColor = ElementTheme.colors.iconSecondary,
    ),
)

@Composable
fun HorizontalDivider(modifier: Modifier = Modifier) =
    androidx.compose.material3.HorizontalDivider(modifier = modifier, color = ElementTheme.colors.borderDisabled)
