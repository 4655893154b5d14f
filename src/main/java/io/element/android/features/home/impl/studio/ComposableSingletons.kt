/*
 * Holds two composable lambdas as object fields, so each lambda is built once and shared by every
 * caller instead of being recreated on each use.
 */
package io.element.android.features.home.impl.studio

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.ui.strings.R

internal object ComposableSingletons {
    /**
     * Shows MediaStudioContent with both leading callbacks as no-ops and only an 8 dp top padding.
     */
    val `lambda-441174534`: @Composable (() -> Unit) = {
        MediaStudioContent(
            { },
            { },
            contentPadding = PaddingValues(top = 8.dp),
        )
    }

    /**
     * Left-arrow icon whose accessibility label is the close action string, drawn in the secondary
     * icon tint.
     */
    val `lambda-1523820262`: @Composable (() -> Unit) = {
        Icon(
            imageVector = CompoundIcons.ArrowLeft(),
            contentDescription = stringResource(R.string.action_close),
            tint = ElementTheme.colors.iconSecondary,
        )
    }
}
