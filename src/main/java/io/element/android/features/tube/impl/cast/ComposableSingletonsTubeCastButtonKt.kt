/*
 * Holds one cached composable lambda that draws the devices icon in the primary icon tint. The
 * icon has no content description, so it carries no accessibility label of its own.
 */
package io.element.android.features.tube.impl.cast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon

/**
 * Composable lambdas used by TubeCastButton.
 */
object ComposableSingletonsTubeCastButtonKt {

    /**
     * Built once as a property of this object, so every use shares the same lambda instance.
     */
    val lambda318287101 = composableLambdaInstance(
        key = -318287101,
        tracked = false,
        block = @Composable { Icon(
            imageVector = CompoundIcons.Devices(),
            contentDescription = null,
            tint = ElementTheme.colors.iconPrimary,
        ) },
    )
}
