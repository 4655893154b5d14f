/*
 * Holds two composable lambdas as reusable values: a close icon in the secondary icon tint, and a
 * preview of EsimInstallView with an empty lambda as its first argument and 16dp padding.
 */
package io.element.android.features.home.impl.esim

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon

internal object ComposableSingletonsEsimInstallViewKt {
    val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = CompoundIcons.Close(), contentDescription = "Close", tint = ElementTheme.colors.iconSecondary)
    }

    val previewContent: @Composable () -> Unit = {
        EsimInstallView({ }, contentPadding = PaddingValues(16.dp))
    }
}
