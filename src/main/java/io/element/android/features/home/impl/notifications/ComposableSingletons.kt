/*
 * Holds one reusable composable lambda that draws the left-arrow icon, labelled with the close
 * action string and tinted with the theme's secondary icon colour, so callers can pass it as slot
 * content.
 */
package io.element.android.features.home.impl.notifications

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.ui.strings.R

internal object ComposableSingletons {
    val lambda: @Composable () -> Unit = {
        Icon(
            imageVector = CompoundIcons.ArrowLeft(),
            contentDescription = stringResource(R.string.action_close),
            tint = ElementTheme.colors.iconSecondary,
        )
    }
}
