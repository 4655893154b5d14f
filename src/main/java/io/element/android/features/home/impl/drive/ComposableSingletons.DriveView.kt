/*
 * Supplies a reusable composable that draws a left-arrow icon, tinted with the theme's secondary
 * icon colour and labelled with the localized close action for accessibility.
 */
package io.element.android.features.home.impl.drive

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.ui.strings.R

/**
 * A top-level lambda value, so one instance can be handed to any slot that takes a composable
 * icon.
 */
internal val closeNavigationIcon: @Composable () -> Unit = {
    Icon(
        imageVector = CompoundIcons.ArrowLeft(),
        contentDescription = stringResource(R.string.action_close),
        tint = ElementTheme.colors.iconSecondary,
    )
}
