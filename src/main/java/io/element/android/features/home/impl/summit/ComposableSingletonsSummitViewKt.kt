/*
 * Provides a back-arrow icon described as close, as one shared composable. The block draws the
 * icon with the secondary tint. A single untracked composable lambda instance wraps it, and the
 * closeIcon getter returns that instance cast to a no-argument composable.
 */
package io.element.android.features.home.impl.summit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.ui.strings.R

private val closeIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = CompoundIcons.ArrowLeft(),
        contentDescription = stringResource(R.string.action_close),
        tint = ElementTheme.colors.iconSecondary,
    )
}

/**
 * Created once, so repeated reads of closeIcon reuse this instance rather than build a new lambda.
 */
private val `lambda-1` = composableLambdaInstance(
    key = 1399920894,
    tracked = false,
    block = closeIconContent,
)

// The wrapper is invoked like the Function2 the Compose compiler makes of the typed lambda.
@Suppress("UNCHECKED_CAST")
internal val closeIcon: @Composable() (() -> Unit)
    @Composable
    get() = `lambda-1` as @Composable () -> Unit
