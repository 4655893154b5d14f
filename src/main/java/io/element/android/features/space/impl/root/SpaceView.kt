/*
 * Holds reusable composable lambdas for the space screen's async failure state, its icons and an
 * empty slot, each defined once as a top-level value so every use passes the same lambda instance.
 */
package io.element.android.features.space.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.async.AsyncIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.ui.strings.R

internal val asyncFailureIndicator: @Composable () -> Unit = {
    AsyncIndicator.Failure(stringResource(R.string.common_something_went_wrong))
}

internal val overflowIcon: @Composable () -> Unit = {
    Icon(CompoundIcons.OverflowVertical(), contentDescription = null)
}

/**
 * The critical text colour marks this icon as an error, and the null content description leaves it
 * out for accessibility services.
 */
internal val errorIcon: @Composable () -> Unit = {
    Icon(
        CompoundIcons.Error(),
        contentDescription = null,
        tint = ElementTheme.colors.textCriticalPrimary
    )
}

internal val emptyContent: @Composable () -> Unit = {}
